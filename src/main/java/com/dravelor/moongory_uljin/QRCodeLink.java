/*
 * Fetches the links attached to one QR code and lists them, with each link opening in the in-app
 * browser. onCreate reads the id and QR code extras, then starts loadQRCodeText. That task's
 * background step requests the XML and fills textList and linkList, and onPostExecute binds
 * IconicAdapter to those lists only if no error string was recorded. The two lists pair up by
 * index, so the n-th link_item_text belongs with the n-th link_item_content. A tapped row passes
 * its address to WebBrowser under request code WEBBROWSER, and onActivityResult toasts the rtError
 * text that comes back with RESULT_OK.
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// Shows the related links of a QR code
public class QRCodeLink extends Activity {
	/**
	 * Request code that onActivityResult matches to know a result came from WebBrowser.
	 */
	private static final int WEBBROWSER = 1;
	// Parameters
	private String idString = "", qrcodeString = "";
	// Link titles
	private ArrayList<String> textList;
	// Link addresses
	private ArrayList<String> linkList;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.qrcode_link);
		
		Intent i = getIntent();  			
		// Either extra is null if the starting intent left it out; the background task reads these
		// fields when it builds its query.
		idString = i.getStringExtra("etIdValue");
		qrcodeString = i.getStringExtra("etQrCodeValue");
		
		textList = new ArrayList<String>();
		linkList = new ArrayList<String>();
		
		// The lists must exist before this task starts, because doInBackground adds to them
		// directly.
		new loadQRCodeText().execute("");
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX(); 
		float y = event.getY();
		// Only the press is checked, so one tap finishes the activity once rather than again on
		// release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Back button area
			if(x>=0 && y>=40 && x<=110 && y<=108)
	    	{
	    		// The rectangle is in raw view pixels, 0 to 110 across and 40 to 108 down, so a
	    		// press at (50, 60) vibrates for 50 ms and closes this screen.
	    		Vibrator vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	    		vibe.vibrate(50);	    		
	    		finish();
	    	}
		}

		// Touches outside the area, and the back press itself, still go to the default handling.
		return super.onTouchEvent(event);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode) {	
		case WEBBROWSER:
			if (resultCode == Activity.RESULT_OK)
			{
				// The returned intent is read for rtError, and that text is shown as a long toast.
				String sActionResult = intent.getStringExtra("rtError");
				
				Toast.makeText(getBaseContext(), sActionResult, Toast.LENGTH_LONG).show();
			}
			break;					
		} 
	}
	
	class IconicAdapter extends ArrayAdapter 
	{
		Activity context;
				
		IconicAdapter(Activity context) 
		{
			// The adapter takes its row count from textList, so getView reads linkList at the same
			// position and needs it to be at least as long.
			super(context, R.layout.qrcode_link_item, textList);
		    
		    this.context=context;
		}
				
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater=context.getLayoutInflater();
			// A new row view is inflated on every call; the passed-in convertView is not reused.
			convertView=inflater.inflate(R.layout.qrcode_link_item, null);
						
			TextView nameTv = (TextView) convertView.findViewById(R.id.list_txt_name);
			nameTv.setText(textList.get(position));
			TextView linkTv = (TextView) convertView.findViewById(R.id.list_txt_link);
			linkTv.setText(linkList.get(position));
			
			return convertView;
		}
	}
	
	// Loads the links of the QR code
	private class loadQRCodeText extends AsyncTask<String, Void, Void> { 	    
	    /**
	     * Built with the activity as its context when the task object is created, which happens on
	     * the UI thread.
	     */
	    private ProgressDialog dialog = new ProgressDialog(QRCodeLink.this); 
	    /**
	     * Stays empty unless a step fails; onPostExecute uses a non-empty value to skip building
	     * the list.
	     */
	    private String errorString = "";
	    
	    protected void onPreExecute() { 
	        dialog.setMessage("QR\ucf54\ub4dc \ub9c1\ud06c \ub85c\ub529 \uc911..."); 
	        dialog.show();         
	    } 
	    protected Void doInBackground(String... urls) {			
			// Both values are encoded into the query. A missing extra is null, which Java
			// concatenation writes as "null".
			String url = "http://www.shop.example/qrcode/app_get_view.asp?id=" + Uri.encode(idString) + "&qrcode=" + Uri.encode(qrcodeString);

			HttpParams httpParameters = new BasicHttpParams();

			HttpClient	httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse resp=null;
			String result = "";
			
			try {
				// On a request or parse failure, onPostExecute shows the error instead of a list.
				resp = httpClient.execute(httpGet);		
				result = EntityUtils.toString(resp.getEntity(),"UTF-8");	
			} catch (Exception e) {
				errorString = e.toString();
			} 
			
			// Parsing runs even after a failed request, with result still the empty string it
			// started as.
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
					 
				  // nextText reads the element's text and leaves the parser on its end tag, so the
				  // next() at the loop's end moves past it.
				  if (xpp.getName().equals("link_item_text")) {
					  textList.add(xpp.nextText());
				  }else if (xpp.getName().equals("link_item_content")) {
					  linkList.add(xpp.nextText());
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
			// On error the toast replaces the list, and no adapter or click listener is attached.
			if (errorString.length() > 0) {
				Toast.makeText(getBaseContext(), errorString, Toast.LENGTH_LONG).show();
				return;
			}
			
			ListView list = (ListView)findViewById(R.id.list);
			list.setAdapter(new IconicAdapter(QRCodeLink.this));
			
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent i = new Intent(QRCodeLink.this, WebBrowser.class);  			
		       		// The row's position indexes linkList, giving the address that pairs with the
		       		// title shown.
		       		i.putExtra("etURLValue", linkList.get(position));
		       		startActivityForResult(i, WEBBROWSER);
				}
			});
	    }
	}
}
