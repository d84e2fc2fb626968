/*
 * Shows the replies to one QR code and lets the user write a new one. onCreate reads the id, QR
 * code and sequence number extras, wires the write button to QRCodeReplyWrite and starts
 * loadQRCodeReplyList. That task requests the XML, collects writer, date and text into its own
 * three lists, and on success swaps them into the activity's fields before binding a new
 * IconicAdapter. When the write screen returns RESULT_OK, onActivityResult starts a fresh load so
 * the new reply appears.
 */
package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// Shows the replies of a QR code
public class QRCodeReplyList extends Activity {
	private static final int WEBBROWSER = 1;
	/**
	 * Request code that onActivityResult checks to reload the list after a write.
	 */
	private static final int QRCODE_REPLY_WRITE = 2;

	// Parameters
	private String idString = "", qrcodeString = "", seqNoString="";
	// Reply writers
	private ArrayList<String> idList;
	// Reply dates
	private ArrayList<String> dateList;
	// Reply texts
	private ArrayList<String> commentList;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.qrcode_reply_list);
		
		Intent i = getIntent();  			
		idString = i.getStringExtra("etIdValue");
		qrcodeString = i.getStringExtra("etQrCodeValue");
		// All three values are forwarded unchanged to the write screen; the load itself sends only
		// the id and QR code.
		seqNoString = i.getStringExtra("etSeqNoValue");
		
		// Write a reply
		Button write = (Button)findViewById(R.id.write);
		// The listener reads the fields when clicked, so it sends the values read above.
		write.setOnClickListener(new OnClickListener() {	
			public void onClick(View arg0) {
	    		Intent i = new Intent(QRCodeReplyList.this, QRCodeReplyWrite.class);  
	    		i.putExtra("etIdValue", idString);
				i.putExtra("etQrCodeValue", qrcodeString);
				i.putExtra("etSeqNoValue", seqNoString);
	    		startActivityForResult(i, QRCODE_REPLY_WRITE);				
			}
		});
		
		// Empty until the first successful load replaces them with the task's lists; the adapter
		// is built only after that.
		idList = new ArrayList<String>();
		dateList = new ArrayList<String>();
		commentList = new ArrayList<String>();
		
		// Load the reply list
  	  	new loadQRCodeReplyList().execute("");
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX(); 
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Back button area
			if(x>=0 && y>=40 && x<=110 && y<=108)
	    	{
	    		Vibrator vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	    		vibe.vibrate(50);	    		
	    		finish();
	    	}
		}

		return super.onTouchEvent(event);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode) {	
		case QRCODE_REPLY_WRITE:
			if (resultCode == Activity.RESULT_OK)
			{
				// Reload the reply list
		  	  	new loadQRCodeReplyList().execute("");	
			}
			break;	
		} 
	}
	
	class IconicAdapter extends ArrayAdapter 
	{
		Activity context;
				
		IconicAdapter(Activity context) 
		{
			// Row count follows idList, and dateList and commentList are read at the same
			// position, so all three need matching lengths.
			super(context, R.layout.qrcode_reply_list_item2, idList);
		    
		    this.context=context;
		}
				
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater=context.getLayoutInflater();
			// A new row view is inflated on every call rather than reusing convertView.
			convertView=inflater.inflate(R.layout.qrcode_reply_list_item2, null);
						
			TextView nameTv = (TextView) convertView.findViewById(R.id.list_txt_name);
			nameTv.setText(idList.get(position));
			TextView dateTv = (TextView) convertView.findViewById(R.id.list_txt_date);
			dateTv.setText(dateList.get(position));
			TextView commentTv = (TextView) convertView.findViewById(R.id.list_txt_content);
			commentTv.setText(commentList.get(position));
			
			return convertView;
		}
	}
	
	// Loads the replies of the QR code
	private class loadQRCodeReplyList extends AsyncTask<String, Void, Void> { 	    
	    private ProgressDialog dialog = new ProgressDialog(QRCodeReplyList.this); 
	    private String errorString = "";
	    // This load's own lists: filled in the background, then handed to the screen in
	    // onPostExecute, so the lists of the adapter on screen never change under it. A successful
	    // reply write runs another load, whose lists start empty, so earlier replies don't appear twice.
	    private ArrayList<String> idList = new ArrayList<String>(), dateList = new ArrayList<String>(),
	    		commentList = new ArrayList<String>();
	    
	    protected void onPreExecute() { 
	        dialog.setMessage("QR\ucf54\ub4dc \ub313\uae00 \ub85c\ub529 \uc911..."); 
	        dialog.show();         
	    } 
	    protected Void doInBackground(String... urls) {			
			// Same query as the link screen, with both values encoded; the sequence number is not
			// sent.
			String url = "http://www.shop.example/qrcode/app_get_view.asp?id=" + Uri.encode(idString) + "&qrcode=" + Uri.encode(qrcodeString);
			
			HttpParams httpParameters = new BasicHttpParams();

			HttpClient	httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse resp=null;
			String result = "";
			
			try {
				resp = httpClient.execute(httpGet);		
				result = EntityUtils.toString(resp.getEntity(),"UTF-8");	
			} catch (Exception e) {
				errorString = e.toString();
			} 
			// Releases the client's connections before parsing, which needs only the response
			// string.
			httpClient.getConnectionManager().shutdown();
			
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(new StringReader(result));
				int eventType = xpp.getEventType();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
				 if(eventType == XmlPullParser.START_DOCUMENT) {
				  System.out.println("Start document");
				 } else if(eventType == XmlPullParser.END_DOCUMENT) {
				  System.out.println("End document");
				 } else if(eventType == XmlPullParser.START_TAG) {
					 
				  // These unqualified names refer to the task's own lists declared above, not the
				  // activity's fields.
				  if (xpp.getName().equals("reply_item_id")) {
					  idList.add(xpp.nextText());
				  }else if (xpp.getName().equals("reply_item_date")) {
					  dateList.add(xpp.nextText());
				  }else if (xpp.getName().equals("reply_item_comment")) {
					  commentList.add(xpp.nextText());
				  }
				  
				 } else if(eventType == XmlPullParser.END_TAG) {
					 System.out.println("End tag "+xpp.getName());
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
			if (errorString.length() > 0) {
				Toast.makeText(getBaseContext(), errorString, Toast.LENGTH_LONG).show();
				return;
			}
			// Only a load that finished without error replaces the fields, so a failed reload
			// leaves the previous list on screen.
			QRCodeReplyList.this.idList = idList;
			QRCodeReplyList.this.dateList = dateList;
			QRCodeReplyList.this.commentList = commentList;
			
			ListView list = (ListView)findViewById(R.id.list);
			list.setAdapter(new IconicAdapter(QRCodeReplyList.this));
			
			// Taps on a reply are accepted but do nothing.
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
				}
			});
	    }
	}
}
