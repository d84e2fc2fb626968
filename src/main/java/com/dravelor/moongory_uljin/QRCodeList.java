/*
 * Downloads the list of open QR codes as XML and shows their titles with thumbnails. A tapped
 * entry leads to a product or popup detail page, or to the QR code's own view. loadQRCodeList
 * fills six parallel string lists, one per tag, binds IconicAdapter to titleList, then starts a
 * thread that downloads each image URL in turn with downloadFile. Each bitmap is posted through
 * mHandler to the UI thread, appended to imageList, and the list is redrawn, so rows gain their
 * images in order. performQRCodeScan reads the tapped row's content string to choose which
 * activity to start, and the bottom-menu touch areas finish this screen with an rtMenuValue result
 * for the caller.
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

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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

// Shows the list of shared QR codes
public class QRCodeList extends Activity {  
	/**
	 * Request codes for QRCodeItemView and DetailView; onActivityResult below only passes results
	 * on to the superclass.
	 */
	private static final int QRCODE_ITEM = 1;
	private static final int CONTENTS = 2;
	/**
	 * Set in onPostExecute and read by the runnables the image thread posts, to redraw rows.
	 */
	private ListView list;
	private ArrayList<String> idList;
	private ArrayList<String> seqnoList;
	private ArrayList<String> qrcodeList;
	private ArrayList<String> titleList;
	private ArrayList<String> imageURLList;
	/**
	 * Appended only on the UI thread, one entry per imageURLList entry in order, with null where a
	 * download failed; its size can trail titleList while downloads run.
	 */
	private ArrayList<Bitmap> imageList;
	private ArrayList<String> contentList;
	/**
	 * Created together with the activity, so runnables posted to it run on the main thread.
	 */
	private Handler mHandler = new Handler();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.qrcode_list);
		
		titleList = new ArrayList<String>();
		imageURLList = new ArrayList<String>();
		contentList = new ArrayList<String>();
		qrcodeList = new ArrayList<String>();
		idList = new ArrayList<String>();
		imageList = new ArrayList<Bitmap>();
		seqnoList = new ArrayList<String>();
		
		// Load the shared QR code list
  	  	new loadQRCodeList().execute("");
	}	
			
	/**
	 * Blocking network call, so it is called only from the background image thread; it returns
	 * null when an IOException occurs or the stream does not decode as an image.
	 */
	Bitmap downloadFile(String url) {
		Bitmap bitmapData = null;

		URL myFileUrl = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// With a malformed URL, myFileUrl stays null and openConnection throws a
		// NullPointerException, which this catch does not take, so the caller's catch handles it.
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();

			conn.getContentLength();
			InputStream is = conn.getInputStream();

			bitmapData = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmapData;
	}
	
	/**
	 * contents is the row's content text; position is used to index idList, qrcodeList and
	 * seqnoList only when the QR code view is opened.
	 */
	public void performQRCodeScan(String contents, int position) {
    	// Parse the contents as a known page address
    	if (contents.length() > 58) {  
	    	// 58 is the length of each known address up to and including "num=", so strHeader is
	    	// the page and strContents is the query text after it.
	    	String strHeader = contents.substring(0, 58);			          
	  	  	String strContents = contents.substring(58, contents.length());	  	  	
	  	  	
	  	  	// One more than the number of '=' signs after num=, which is the parameter count:
	  	  	// "12&cat=3&info_num=7" gives 3.
	  	  	int nContentMax =1;
	  	  	for (int i=0; i<strContents.length(); i++) {
	  		  	String strTemp = strContents.substring(i, i+1);
	  		  	if (strTemp.equals("=")) {
	  		  		nContentMax++;
	  		  	}
	  	  	}		  	  	
	  		  	  	
	  	  	// Worked through the steps below, "12&cat=3&info_num=7" yields num 12, cat 3 and info
	  	  	// 7.
	  	  	if (strHeader.equals("http://www.shop.example/products/goods/popuplist1.asp?num=") ||
	  	  		strHeader.equals("http://www.shop.example/products/goods/popuplist2.asp?num=")) {
	  	  		
	  	  		// Goods detail: num, cat and info_num parameters
	  	  		String strInfoNumEnd = "", strCatNumEnd = "", strInfoNum = "", strInfoNumNext = "", strNum = strContents, strCat = "", strInfo = "";

	  	  		// Everything before the first '&' is the num value; with no '&', strNum stays the
	  	  		// whole query and strInfoNumEnd stays empty.
	  	  		for (int i=0; i<strContents.length(); i++) {
	  	  			String strTemp = strContents.substring(i, i+1);
		  		  	if (strTemp.equals("&")) {		  		  		
		  		  		strInfoNumEnd = strContents.substring(i+1, strContents.length());
		  		  		strNum = strContents.substring(0, i);
		  		  		break;
		  		  	}
	  	  		}

	  	  		strCatNumEnd = strInfoNumEnd;
	  	  		// For "12&cat=3&info_num=7" (count 3), this splits "cat=3&info_num=7" into "cat=3"
	  	  		// and "info_num=7".
	  	  		if (nContentMax > 2) {
		  	  		for (int i=0; i<strCatNumEnd.length(); i++) {
		  		  		String strTemp = strCatNumEnd.substring(i, i+1);
		  		  		if (strTemp.equals("&")) {	  		  		
		  		  			strInfoNum = strCatNumEnd.substring(i+1, strCatNumEnd.length());
		  		  			strCatNumEnd = strCatNumEnd.substring(0, i);
		  		  			break;
		  		  		}
		  	  		}
	  	  		}

	  	  		// Only with four or more parameters is the third one split again, leaving the
	  	  		// fourth and any later ones in strInfoNumNext.
	  	  		if (nContentMax > 3) {
	  	  	  		for (int i=0; i<strInfoNum.length(); i++) {
	  	  		  		String strTemp = strInfoNum.substring(i, i+1);
	  	  		  		if (strTemp.equals("&")) {	  		  		
	  	  		  			strInfoNumNext = strInfoNum.substring(i+1, strInfoNum.length());
	  	  		  			strInfoNum = strInfoNum.substring(0, i);
	  	  		  			break;
	  	  		  		}
	  	  	  		}
	  	  		}
	  	  		
	      		// Each part must be longer than its prefix, so a bare "cat=" leaves strCat empty,
	      		// and a part named otherwise is ignored.
	      		if ( strCatNumEnd.length() > 4) {
	      			String strCatHeader = strCatNumEnd.substring(0, 4);
				  	if (strCatHeader.equals("cat=")) {
				  		strCat = strCatNumEnd.substring(4, strCatNumEnd.length());
				  	}	
	      		}
	      		
	      		if ( strInfoNum.length() > 9) {
	      			String strInfoHeader = strInfoNum.substring(0, 9);
				  	if (strInfoHeader.equals("info_num=")) {
				  		strInfo = strInfoNum.substring(9, strInfoNum.length());
				  	}	
	      		}
	      		
	      		// A fourth parameter named info_num overrides the third: "12&cat=3&x=1&info_num=7"
	      		// gives info 7.
	      		if ( strInfoNumNext.length() > 9) {
	      			String strInfoHeader = strInfoNumNext.substring(0, 9);
				  	if (strInfoHeader.equals("info_num=")) {
				  		strInfo = strInfoNumNext.substring(9, strInfoNumNext.length());
				  	}	
	      		}
	  	  		
	  	  		// Content type 1 marks a goods page; strCat and strInfo are empty strings when
	  	  		// their parameters are absent or named otherwise.
	  	  		Intent i = new Intent(QRCodeList.this, DetailView.class);  		
	  	  		i.putExtra("etContentTypeValue", "1");
	  			i.putExtra("etContentNumberValue", strNum);
	  			i.putExtra("etCategoryNumberValue", strCat);
	  			i.putExtra("etInfoNumberValue", strInfo);
	  			startActivityForResult(i, CONTENTS);
	  	  		
	  	  	}else if (strHeader.equals("http://www.shop.example/products/goods/popuplist3.asp?num=")) {
	  	  		// Popup page: only the num parameter is used
	  	  		String strEvent = strContents;
	  	  		// strEvent ends as the text before the first '&', or the whole query if there is
	  	  		// none.
	  	  		for (int i=0; i<strContents.length(); i++) {
	  	  			String strTemp = strContents.substring(i, i+1);
		  		  	if (strTemp.equals("&")) {		  		  		
		  		  		strEvent = strContents.substring(i+1, strContents.length());
		  		  		strEvent = strContents.substring(0, i);
		  		  		break;
		  		  	}
	  	  		}
	  	  		
	  	  		Intent i = new Intent(QRCodeList.this, DetailView.class);  		
	  	  		// Content type 3 is sent with empty category and info values.
	  	  		i.putExtra("etContentTypeValue", "3");
	  			i.putExtra("etContentNumberValue", strEvent);
	  			i.putExtra("etCategoryNumberValue", "");
	  			i.putExtra("etInfoNumberValue", "");
	  			startActivityForResult(i, CONTENTS);
	  	  		
	  	  	}else{
	  	  		// Any other address opens the QR code's own view, as a short content does
	  	  		performQRCodeScan("", position);
	  	  	}
  	  	
    	}else{
	    	// Contents of 58 characters or fewer, including the empty string from the call above,
	    	// open the QR code's item view with the row's id, code and sequence number.
	    	Intent i = new Intent(QRCodeList.this, QRCodeItemView.class);  		
			i.putExtra("etIdValue", idList.get(position));
			i.putExtra("etQrCodeValue", qrcodeList.get(position));
			i.putExtra("etSeqNoValue", seqnoList.get(position));
	  		startActivityForResult(i, QRCODE_ITEM);
    	}
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX(); 
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Back button area, then the bottom menu buttons
			if(x>=0 && y>=40 && x<=110 && y<=108)
	    	{
				// The back area is the same rectangle as on the other screens: 0 to 110 across, 40
				// to 108 down.
				Vibrator vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	    		vibe.vibrate(50);	    		
				
	    		finish();
	    	}else if(x>=0 && y>=715 && x<=120 && y<=839) {
				// The bottom bar is four 120-pixel-wide buttons from y 715 to 839, each returning
				// RESULT_OK with an rtMenuValue. A press at (200, 750) returns QRCODE, and a press
				// exactly on a shared edge such as x = 120 matches the earlier branch, HOME.
				Uri.Builder builder = Uri.parse("content://menu/home").buildUpon();
				Uri contentUri = builder.build(); 
				Intent intent = new Intent(null,contentUri);
				intent.putExtra("rtMenuValue","HOME");
				setResult(Activity.RESULT_OK,intent); 
				finish();
			}else if(x>=120 && y>=715 && x<=240 && y<=839) {
				Uri.Builder builder = Uri.parse("content://menu/qrcode").buildUpon();
				Uri contentUri = builder.build(); 
				Intent intent = new Intent(null,contentUri);
				intent.putExtra("rtMenuValue","QRCODE");
				setResult(Activity.RESULT_OK,intent); 
				finish();
			}else if(x>=240 && y>=715 && x<=360 && y<=839) {
				Uri.Builder builder = Uri.parse("content://menu/search").buildUpon();
				Uri contentUri = builder.build(); 
				Intent intent = new Intent(null,contentUri);
				intent.putExtra("rtMenuValue","SEARCH");
				setResult(Activity.RESULT_OK,intent); 
				finish();
			}else if(x>=360 && y>=715 && x<=480 && y<=839) {
				Uri.Builder builder = Uri.parse("content://menu/contac_us").buildUpon();
				Uri contentUri = builder.build(); 
				Intent intent = new Intent(null,contentUri);
				intent.putExtra("rtMenuValue","CONTACT_US");
				setResult(Activity.RESULT_OK,intent); 
				finish();
			}
		}

		// All touches still reach the default handling after any of these checks.
		return super.onTouchEvent(event);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	class IconicAdapter extends ArrayAdapter 
	{
		Activity context;
				
		IconicAdapter(Activity context) 
		{
			// Row count follows titleList's size; getView reads imageList only after a size check,
			// because images arrive after the list is shown.
			super(context, R.layout.qrcode_list_item, titleList);
		    
		    this.context=context;
		}
				
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater=context.getLayoutInflater();
			convertView=inflater.inflate(R.layout.qrcode_list_item, null);
			TextView nameTv = (TextView) convertView.findViewById(R.id.list_txt_name);
			nameTv.setText(titleList.get(position));
			
			// Rows whose image hasn't been appended yet keep the layout's default image until a
			// later redraw.
			if(imageList.size() > position){
				ImageView img = (ImageView)convertView.findViewById(R.id.list_image);
				img.setImageBitmap(imageList.get(position));	
			}
			
			return convertView;
		}
	}
	
	// Loads the shared QR code list
	private class loadQRCodeList extends AsyncTask<String, Void, Void> { 	    
	    /**
	     * Built on the UI thread together with the task object, before execute runs.
	     */
	    private ProgressDialog dialog = new ProgressDialog(QRCodeList.this); 
	    /**
	     * Non-empty after a request or parse failure; onPostExecute then shows it and skips
	     * building the list.
	     */
	    private String errorString = "";
	    
	    protected void onPreExecute() { 
	        dialog.setMessage("QR\ucf54\ub4dc \ubaa9\ub85d \ub85c\ub529 \uc911..."); 
	        dialog.show();         
	    } 
	    protected Void doInBackground(String... urls) {			
			String url = "http://www.shop.example/qrcode/app_get_open_qrcode.asp";

			HttpParams httpParameters = new BasicHttpParams();

			HttpClient	httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse resp = null;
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
					 
				  // Each tag appends to its own list, so rows line up across the lists only if
				  // every item carries each tag once and in the same order.
				  if (xpp.getName().equals("id")) {
					  idList.add(xpp.nextText());
				  }else if (xpp.getName().equals("seqno")) {
					  seqnoList.add(xpp.nextText());
				  }else if (xpp.getName().equals("title")) {
					  titleList.add(xpp.nextText());
				  }else if (xpp.getName().equals("qrcode")) {
					  qrcodeList.add(xpp.nextText());
				  }else if (xpp.getName().equals("url")) {
					  imageURLList.add(xpp.nextText());
				  }else if (xpp.getName().equals("content")) {
					  contentList.add(xpp.nextText());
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
	    	// On error no adapter or click listener is set and no image downloads start.
	    	if (errorString.length() > 0) {
	    		Toast.makeText(getBaseContext(), errorString, Toast.LENGTH_LONG).show();
	    		return;
	    	}
			
			list = (ListView)findViewById(R.id.list);
			IconicAdapter adapter = new IconicAdapter(QRCodeList.this);
			list.setAdapter(adapter);
			
			// Open the selected QR code
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					
					// contentList is indexed by the row position, so it needs an entry for each
					// title.
					performQRCodeScan(contentList.get(position), position);
				}
			});
			
			// Download the list images in the background
			Runnable loadImage = new Runnable() { 
				public void run() {
					Bitmap bm;
					// Downloads run one after another on this single thread, in list order.
					for(int i = 0; i < imageURLList.size(); i++)
					{				
						bm = null;
						try{
							// Any failure, including an exception thrown out of downloadFile,
							// leaves bm null for this row.
							bm = downloadFile(imageURLList.get(i));
						}catch (Exception e)
						{					
						}
						// Every row gets an entry, null where its image failed, so later images stay
						// on their rows. imageList and invalidateViews belong to the UI thread, so both
						// are posted through mHandler, which was created with the activity.
						final Bitmap image = bm;
						mHandler.post(new Runnable() {
							public void run() {
								imageList.add(image);
								// Rebinds the visible rows so the new image shows; rows past
								// imageList's size stay without one.
								list.invalidateViews();
							}
						});
					}
				} 
			}; 
			
			// A plain thread, so downloads keep running after this callback returns.
			new Thread (loadImage).start();
	    }
	}
}
