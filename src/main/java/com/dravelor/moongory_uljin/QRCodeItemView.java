/*
 * Shows one QR code's title and image, and leads on to its link list, its replies and an optional
 * web page. onCreate reads the id, code, sequence number and direct address extras, wires the
 * three buttons and starts loadQRCodeItem. That task fetches an XML description keyed by id and
 * code, then downloads and decodes the image, all off the UI thread. onPostExecute then puts the
 * title and image on screen. Each button starts its screen for a result under its own request
 * code.
 */
package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// Shows one QR code with its links, its replies and its homepage
public class QRCodeItemView extends Activity {
	/**
	 * Request codes keep the three started screens apart in any returned result.
	 */
	private static final int QRCODE_LINK = 1;
	private static final int QRCODE_REPLY = 2;
	private static final int WEBBROWSER = 3;
	// Parameters
	private String idString = "", qrcodeString = "", seqNoString = "", directURLString = "";
	/**
	 * Filled by the loader on its background thread and read in onPostExecute once it has
	 * finished.
	 */
	private String titleString = "", imageURLString = "";
	private Bitmap image;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qrcode_item_view);

		Intent i = getIntent();
		idString = i.getStringExtra("etIdValue");
		qrcodeString = i.getStringExtra("etQrCodeValue");
		seqNoString = i.getStringExtra("etSeqNoValue");
		directURLString = i.getStringExtra("etDirectURLValue");

		Button links = (Button) findViewById(R.id.links);
		links.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(QRCodeItemView.this, QRCodeLink.class);
				// The link list needs only the id and code. The reply list below also gets the
				// sequence number.
				i.putExtra("etIdValue", idString);
				i.putExtra("etQrCodeValue", qrcodeString);
				startActivityForResult(i, QRCODE_LINK);
			}
		});

		Button replies = (Button) findViewById(R.id.replies);
		replies.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(QRCodeItemView.this, QRCodeReplyList.class);
				i.putExtra("etIdValue", idString);
				i.putExtra("etQrCodeValue", qrcodeString);
				i.putExtra("etSeqNoValue", seqNoString);
				startActivityForResult(i, QRCODE_REPLY);
			}
		});

		// The homepage is offered only when the caller gave a direct URL
		Button homepage = (Button) findViewById(R.id.homepage);
		// A null extra counts as absent just like an empty one, so the button is hidden rather
		// than left without a listener.
		if (directURLString == null || directURLString.length() == 0) {
			homepage.setVisibility(View.GONE);
		} else {
			homepage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(QRCodeItemView.this, WebBrowser.class);
					i.putExtra("etURLValue", directURLString);
					startActivityForResult(i, WEBBROWSER);
				}
			});
		}

		new loadQRCodeItem().execute("");
	}

	/**
	 * Only touches that no view consumed reach here. A press in the back area ends the screen. For
	 * example, (50, 70) lies within x 0–110 and y 40–108, while (50, 120) does not.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Back button area
			if (x >= 0 && y >= 40 && x <= 110 && y <= 108) {
				Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibe.vibrate(50);
				finish();
			}
		}

		// The event is still passed on, so the returned value is the default handling's.
		return super.onTouchEvent(event);
	}

	// Loads the title and the image of the QR code
	private class loadQRCodeItem extends AsyncTask<String, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(QRCodeItemView.this);
		private String errorString = "";

		protected void onPreExecute() {
			dialog.setMessage("QR\ucf54\ub4dc \ub85c\ub529 \uc911...");
			dialog.show();
		}

		protected Void doInBackground(String... urls) {
			// Uri.encode escapes both values, so characters such as & or spaces in the code cannot
			// split the query.
			String url = "http://www.shop.example/qrcode/app_get_view.asp?id=" + Uri.encode(idString) + "&qrcode=" + Uri.encode(qrcodeString);
			HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
			String result = "";
			try {
				HttpResponse resp = httpClient.execute(new HttpGet(url));
				result = EntityUtils.toString(resp.getEntity(), "UTF-8");
			} catch (Exception e) {
				// A failed request leaves result empty, which the parser below then reads.
				errorString = e.toString();
			}
			httpClient.getConnectionManager().shutdown();

			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new StringReader(result));
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equals("title")) {
							// A later title or img_url tag overwrites an earlier one, so the last
							// of each wins.
							titleString = xpp.nextText();
						} else if (xpp.getName().equals("img_url")) {
							imageURLString = xpp.nextText();
						}
					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				errorString = e.toString();
			}

			try {
				// The image is fetched even after an earlier error. An empty or bad address makes
				// new URL or the stream throw; that exception is swallowed and image stays null.
				InputStream is = new URL(imageURLString).openStream();
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			dialog.dismiss();
			// An error from the fetch or the parse shows its text as a toast and leaves the title
			// and image as the layout has them.
			if (errorString.length() > 0) {
				Toast.makeText(getBaseContext(), errorString, Toast.LENGTH_LONG).show();
				return;
			}

			TextView title = (TextView) findViewById(R.id.title);
			title.setText(titleString);
			// A missing image keeps whatever the layout put in the ImageView.
			if (image != null) {
				ImageView imageView = (ImageView) findViewById(R.id.image);
				imageView.setImageBitmap(image);
			}
		}
	}
}
