/*
 * Shows the pictures of one place as a list and opens a tapped picture in TrafficLine. onCreate
 * stores the four extras it was started with and starts loadDetailList. That task fetches an XML
 * feed in the background and fills the parallel titleList and textList from its subject and
 * content tags. Only after the load does onPostExecute put the first title in the header, attach
 * IconicAdapter over those lists and wire row taps. A tap passes the same four extras on, along
 * with an empty parameter and the row index as the chosen picture.
 */
package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// Shows the detail pictures of a place; a picture opens in TrafficLine
public class DetailView extends Activity {
	/**
	 * Request code sent with each TrafficLine start.
	 */
	private static final int TRAFFIC_LINE = 1;
	private String contentTypeString = "";
	private String contentNumberString = "";
	private String categoryNumberString = "";
	private String infoNumberString = "";
	// Picture titles and texts
	private ArrayList<String> titleList;
	private ArrayList<String> textList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_view);

		TextView backButton = (TextView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// A 50 ms buzz confirms the tap before the screen closes.
				vibrator.vibrate(50);
				finish();
			}
		});

		Intent receiveIntent = getIntent();
		contentTypeString = receiveIntent.getStringExtra("etContentTypeValue");
		contentNumberString = receiveIntent.getStringExtra("etContentNumberValue");
		categoryNumberString = receiveIntent.getStringExtra("etCategoryNumberValue");
		infoNumberString = receiveIntent.getStringExtra("etInfoNumberValue");

		// Both lists exist before the task starts, because doInBackground appends to them and the
		// adapter built afterwards wraps titleList itself.
		titleList = new ArrayList<String>();
		textList = new ArrayList<String>();
		new loadDetailList().execute("");
	}

	class IconicAdapter extends ArrayAdapter<String> {
		Activity context;

		IconicAdapter(Activity context) {
			// The adapter's row count follows titleList, so textList only supplies a second line
			// where it is long enough.
			super(context, R.layout.search_list_item, titleList);
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A fresh row is inflated on every call and convertView is not reused, so each row
			// starts from the layout's own texts.
			convertView = inflater.inflate(R.layout.search_list_item, null);
			((TextView) convertView.findViewById(R.id.list_txt_name)).setText(titleList.get(position));
			// A subject without a matching content entry keeps the layout's address text. For
			// example, three titles and two texts leave row 2 without one.
			if (textList.size() > position)
				((TextView) convertView.findViewById(R.id.list_txt_address)).setText(textList.get(position));
			return convertView;
		}
	}

	private class loadDetailList extends AsyncTask<String, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(DetailView.this);
		String errorString = "";

		protected void onPreExecute() {
			dialog.setMessage("\uc0c1\uc138\uc815\ubcf4 \ub85c\ub529 \uc911...");
			dialog.show();
		}

		protected Void doInBackground(String... urls) {
			// The same feed and address rule as TrafficLine: only content type "1" has one
			if (!contentTypeString.equals("1")) {
				// The marker is non-empty, so onPostExecute shows it as a toast and builds no
				// list.
				errorString = "non-URL";
				return null;
			}
			String urlString = "http://m.dravelor.com/app_get_detail_view1_list.asp?num=" + contentNumberString;
			// An empty category number adds no cat parameter. For example, number 101 with no
			// category sends only num=101.
			if (categoryNumberString.length() > 0)
				urlString += "&cat=" + categoryNumberString;

			HttpClient client = new DefaultHttpClient(new BasicHttpParams());
			String responseBody = "";
			try {
				HttpResponse response = client.execute(new HttpGet(urlString));
				responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (Exception e) {
				// A failed request leaves the body empty but still goes on to parsing. The
				// errorString set here is enough for onPostExecute to skip the list.
				errorString = e.toString();
			}
			// The client is shut down whether or not the request succeeded, and before parsing
			// starts.
			client.getConnectionManager().shutdown();
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new StringReader(responseBody));
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						// Entries are appended in document order, so row i pairs the i-th subject
						// with the i-th content tag.
						if (xpp.getName().equals("subject"))
							titleList.add(xpp.nextText());
						else if (xpp.getName().equals("content"))
							textList.add(xpp.nextText());
					}
					// nextText leaves the parser on the end tag, so next() moves past it.
					eventType = xpp.next();
				}
			} catch (Exception e) {
				// A parse failure replaces any earlier error text. Titles read before the failure
				// stay in the lists but are never shown.
				errorString = e.toString();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			dialog.dismiss();
			if (errorString.length() > 0) {
				Toast.makeText(DetailView.this, errorString, Toast.LENGTH_LONG).show();
				return;
			}
			// The first picture's title doubles as the screen title. An empty feed leaves the
			// header as the layout has it.
			if (titleList.size() > 0)
				((TextView) findViewById(R.id.title)).setText(titleList.get(0));

			ListView list = (ListView) findViewById(R.id.list);
			list.setAdapter(new IconicAdapter(DetailView.this));
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent i = new Intent(DetailView.this, TrafficLine.class);
					i.putExtra("etContentTypeValue", contentTypeString);
					i.putExtra("etContentNumberValue", contentNumberString);
					i.putExtra("etCategoryNumberValue", categoryNumberString);
					i.putExtra("etInfoNumberValue", infoNumberString);
					i.putExtra("etParameterValue", "");
					// The row position is sent as a decimal string, so the second row gives "1".
					i.putExtra("etSelectPictureValue", String.valueOf(position));
					startActivityForResult(i, TRAFFIC_LINE);
				}
			});
		}
	}
}
