/*
 * Lists the places of one category. A subclass can swap the layout, title, feed address and bottom
 * menu by overriding layout, title, listURL and menus. loadPlaceList fetches an XML feed and
 * appends each subject, place, number, image and point_item value to its own list. onPostExecute
 * then attaches IconicAdapter, makes a row tap open DetailView for that row's number, and starts a
 * thread that downloads the row images in order for the UI thread. Touches outside the list either
 * close the screen or return the tapped menu's name to the caller.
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
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// Lists the places of one category
public class SearchList extends Activity {
	/**
	 * Request code sent with each DetailView start.
	 */
	private static final int DETAIL_VIEW = 10;
	// Bottom menu buttons, left to right
	private static final String[] MENUS = { "HOME", "QRCODE", "SEARCH", "CONTACT_US" };

	// Parameters
	private String parentString = "", areaString = "", subAreaString = "", categoryString = "";

	/**
	 * Parallel lists indexed by row. The adapter's count comes from subjectList alone, so the
	 * others may be shorter.
	 */
	private ArrayList<String> subjectList;
	private ArrayList<String> placeList;
	private ArrayList<String> numberList;
	private ArrayList<String> imageURLList;
	private ArrayList<String> pointItemList;
	/**
	 * Grows by one entry per download attempt, null for a failure, and only on the UI thread.
	 */
	private ArrayList<Bitmap> imageList;
	private ListView list;
	/**
	 * Created during construction on the UI thread, so runnables posted from the image thread run
	 * there.
	 */
	private Handler mHandler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// layout() runs before any extra is read, so an override cannot rely on the parameter
		// fields.
		setContentView(layout());

		Intent i = getIntent();
		parentString = i.getStringExtra("etParentValue");
		areaString = i.getStringExtra("etAreaValue");
		subAreaString = i.getStringExtra("etSubAreaValue");
		categoryString = i.getStringExtra("etCategoryValue");

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(title());

		subjectList = new ArrayList<String>();
		placeList = new ArrayList<String>();
		numberList = new ArrayList<String>();
		imageURLList = new ArrayList<String>();
		pointItemList = new ArrayList<String>();
		imageList = new ArrayList<Bitmap>();

		// Load the place list
		new loadPlaceList().execute("");
	}

	protected int layout() {
		return R.layout.search_list;
	}

	protected String title() {
		return getIntent().getStringExtra("etTitleValue");
	}

	/**
	 * Called from doInBackground, after onCreate has set the four fields. The values go into the
	 * query unescaped.
	 */
	protected String listURL() {
		return "http://m.dravelor.com/app_get_search_list.asp?parent=" + parentString + "&area=" + areaString
				+ "&sub_area=" + subAreaString + "&cat=" + categoryString;
	}

	protected String[] menus() {
		return MENUS;
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Back button area, then the bottom menu buttons of equal width
			if (x >= 0 && y >= 40 && x <= 110 && y <= 108) {
				Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibe.vibrate(50);
				finish();
			} else if (x >= 0 && y >= 715 && x <= 480 && y <= 839) {
				String[] menus = menus();
				String menu = menus[Math.min((int) (x * menus.length / 480), menus.length - 1)];
				// The result carries the menu name lower-cased as the URI's last path segment and
				// unchanged as the rtMenuValue extra.
				Intent intent = new Intent(null, Uri.parse("content://menu/" + menu.toLowerCase()));
				intent.putExtra("rtMenuValue", menu);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

		return super.onTouchEvent(event);
	}

	class IconicAdapter extends ArrayAdapter<String> {
		Activity context;

		IconicAdapter(Activity context) {
			super(context, R.layout.search_list_item, subjectList);
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A fresh row is inflated on every call, so a row whose image is not yet downloaded
			// shows the layout's own picture.
			convertView = inflater.inflate(R.layout.search_list_item, null);

			((TextView) convertView.findViewById(R.id.list_txt_name)).setText(subjectList.get(position));
			if (placeList.size() > position)
				((TextView) convertView.findViewById(R.id.list_txt_address)).setText(placeList.get(position));
			if (pointItemList.size() > position)
				((TextView) convertView.findViewById(R.id.list_txt_point_item)).setText(pointItemList.get(position));
			if (imageList.size() > position)
				((ImageView) convertView.findViewById(R.id.list_image)).setImageBitmap(imageList.get(position));

			return convertView;
		}
	}

	private class loadPlaceList extends AsyncTask<String, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(SearchList.this);
		private String errorString = "";

		protected void onPreExecute() {
			dialog.setMessage("\ubaa9\ub85d \ub85c\ub529 \uc911...");
			dialog.show();
		}

		protected Void doInBackground(String... urls) {
			HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
			String result = "";
			try {
				// listURL runs here on the background thread, so an override must not touch views.
				HttpResponse resp = httpClient.execute(new HttpGet(listURL()));
				result = EntityUtils.toString(resp.getEntity(), "UTF-8");
			} catch (Exception e) {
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
						// Values are appended in document order, so each list's index i matches
						// the i-th tag of its kind.
						if (xpp.getName().equals("subject")) subjectList.add(xpp.nextText());
						else if (xpp.getName().equals("place")) placeList.add(xpp.nextText());
						else if (xpp.getName().equals("number")) numberList.add(xpp.nextText());
						else if (xpp.getName().equals("image")) imageURLList.add(xpp.nextText());
						else if (xpp.getName().equals("point_item")) pointItemList.add(xpp.nextText());
					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				errorString = e.toString();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			dialog.dismiss();

			// On error no adapter is attached and no images are fetched, even if some rows were
			// parsed.
			if (errorString.length() > 0) {
				Toast.makeText(getBaseContext(), errorString, Toast.LENGTH_LONG).show();
				return;
			}

			list = (ListView) findViewById(R.id.list);
			list.setAdapter(new IconicAdapter(SearchList.this));
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent intent = new Intent(SearchList.this, DetailView.class);
					// Places are always opened as content type 1, the only type DetailView loads,
					// with empty category and info numbers.
					intent.putExtra("etContentTypeValue", "1");
					// Uses the number at the tapped row's index. This matches the row only when
					// the feed gives one number per subject.
					intent.putExtra("etContentNumberValue", numberList.get(position));
					intent.putExtra("etCategoryNumberValue", "");
					intent.putExtra("etInfoNumberValue", "");
					startActivityForResult(intent, DETAIL_VIEW);
				}
			});

			// Download the list images one after another in the background
			new Thread(new Runnable() {
				public void run() {
					// imageURLList no longer changes once the task has finished, so this thread
					// reads it without the UI thread writing to it.
					for (int i = 0; i < imageURLList.size(); i++) {
						Bitmap bm = null;
						try {
							InputStream is = new URL(imageURLList.get(i)).openStream();
							bm = BitmapFactory.decodeStream(is);
							is.close();
						} catch (Exception e) {
						}
						// Every row gets an entry, null where its image failed, so later images stay on
						// their rows. imageList is changed on the UI thread, where the adapter reads it.
						final Bitmap image = bm;
						mHandler.post(new Runnable() {
							public void run() {
								imageList.add(image);
								// invalidateViews redraws the visible rows, so the new bitmap
								// shows without replacing the adapter.
								list.invalidateViews();
							}
						});
					}
				}
			}).start();
		}
	}
}
