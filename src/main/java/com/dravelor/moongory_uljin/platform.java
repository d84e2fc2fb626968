/*
 * Runs the app's main screen, which swaps between the main, search and contact layouts in place
 * and opens other activities from taps. onTouchEvent maps raw touch coordinates to a bottom tab
 * bar and, on the main layout, to three menu areas, and onActivityResult lets a returning activity
 * choose a tab by name. A search sends the keyword to the server in a background task, parses the
 * XML reply into parallel lists, and then, on the UI thread, swaps those lists into the fields
 * that IconicAdapter reads. Row images are then fetched one at a time on a plain thread and
 * appended to imageList through mHandler.
 */
package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class platform extends Activity
{
	/**
	 * These are request codes for startActivityForResult; onActivityResult acts only on MAP,
	 * THEME_CATEGORY, GOODS_CATEGORY and QRCODE_LIST.
	 */
	private static final int MAP = 1;
	private static final int THEME_CATEGORY = 2;
	private static final int GOODS_CATEGORY = 3;
	private static final int QRCODE_SCAN = 4;
	private static final int QRCODE_CREATE = 5;
	private static final int QRCODE_LIST = 6;
	private static final int DETAIL_VIEW = 10;

	/**
	 * The lists are parallel, so entry i of each belongs to row i; imageList can be shorter while
	 * images are still arriving.
	 */
	private ArrayList<String> subjectList;
	private ArrayList<String> imageURLList;
	private ArrayList<String> numberList;
	private ArrayList<String> placeList;
	private ArrayList<Bitmap> imageList;	

	private ListView list;
	/**
	 * The Handler is created with the activity on the main thread, so runnables posted to it run
	 * where the adapter and ListView are used.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Only mode 0 enables the menu areas above the tab bar in onTouchEvent.
	 */
	private int currentMode = 0; //0 : main, 2 : search, 3 : contactus
	private String keywordString = "";

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		subjectList = new ArrayList<String>();
		imageURLList = new ArrayList<String>();
		numberList = new ArrayList<String>();
		placeList = new ArrayList<String>();
		imageList = new ArrayList<Bitmap>();
	}
	
	/**
	 * Activity.onTouchEvent receives only touches that no view consumed, and the coordinates are
	 * compared against fixed pixel rectangles.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		float pointerX = event.getX();
		float pointerY = event.getY();

		final int action = event.getAction();
		switch (action) 
		{
		case MotionEvent.ACTION_DOWN:
		{
			// The bottom strip, y 715 to 800, is split into three columns 160 pixels wide. For
			// example, a touch at (200, 750) opens search. Shared edges go to the earlier branch,
			// so x = 160 selects main.
			if(pointerX >= 0 && pointerY >= 715 && pointerX <= 160 && pointerY <= 800)
			{
				setContentView(R.layout.main);
				currentMode = 0;
			}
			else if(pointerX >= 160 && pointerY >= 715 && pointerX <= 320 && pointerY <= 800)
			{
				// setContentView inflates a new search layout, so the button listener must be
				// attached again each time.
				setContentView(R.layout.search);
				
				Button search = (Button) findViewById(R.id.search);
				search.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						EditText keyword =(EditText)findViewById(R.id.keyword); 
						if(keyword.getText().toString().length() > 0)
						{
							keywordString = keyword.getText().toString();
							new searchKeyword().execute("");
						}
					}
				});
				
				currentMode = 2;
			}
			else if(pointerX >= 320 && pointerY >= 715 && pointerX <= 480 && pointerY <= 800)
			{
				setContentView(R.layout.contact_us);
				currentMode = 3;
			}
			else 
			{
				// Above the tab bar, only the main layout reacts, with three bands from x 10 to
				// 470 that start at y 218, 418 and 618. For example, (100, 500) opens
				// GoodsCategory.
				if(currentMode == 0)
				{
					if(pointerX >= 10 && pointerY >= 218 && pointerX <= 470 && pointerY <= 418)
					{
						Intent intent = new Intent(this, ThemeCategory.class);
						startActivityForResult(intent, THEME_CATEGORY);					
					}
					else if(pointerX >= 10 && pointerY >= 418 && pointerX <= 470 && pointerY <= 618)
					{
						Intent intent = new Intent(this, GoodsCategory.class);
						startActivityForResult(intent, GOODS_CATEGORY);					
					}
					else if(pointerX >= 10 && pointerY >= 618 && pointerX <= 470 && pointerY <= 715)
					{
						Intent intent = new Intent(this, QRCodeList.class);
						startActivityForResult(intent, QRCODE_LIST);
					}
				}
			}
			break;
		}
		}

		return super.onTouchEvent(event);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply must carry the rtMenuValue extra. HOME, SEARCH or CONTACT_US picks the
        // layout, and any other value leaves the screen unchanged.
        if ((requestCode == MAP || requestCode == THEME_CATEGORY || requestCode == GOODS_CATEGORY || requestCode == QRCODE_LIST) && resultCode == Activity.RESULT_OK)
        {
        	String rtMenu = data.getStringExtra("rtMenuValue");	
    		if(rtMenu.equals("HOME"))
    		{
    			setContentView(R.layout.main);
    			currentMode = 0;
    		}
    		else if(rtMenu.equals("SEARCH"))
    		{
    			setContentView(R.layout.search);
    			
    			// As in onTouchEvent, the new search layout needs its button listener attached
    			// again.
    			Button search = (Button) findViewById(R.id.search);
    			search.setOnClickListener(new View.OnClickListener()
    			{
    				public void onClick(View v)
    				{
    					EditText keyword =(EditText)findViewById(R.id.keyword); 
    					if(keyword.getText().toString().length() > 0)
    					{
    						keywordString = keyword.getText().toString();
    						new searchKeyword().execute("");
    					}
    				}
    			});
    			
    			currentMode = 2;
    		}
    		else if(rtMenu.equals("CONTACT_US"))
    		{
    			setContentView(R.layout.contact_us);   	
    			currentMode = 3;
    		}
        }
	}

	/**
	 * The row count comes from the subjectList passed in when the adapter is built, which is why
	 * onPostExecute builds a new adapter after swapping in the new lists.
	 */
	class IconicAdapter extends ArrayAdapter<String> 
	{
		Activity context;

		IconicAdapter(Activity context) 
		{
			super(context, R.layout.search_list_item, subjectList);

			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = context.getLayoutInflater();
			// A new row is inflated on every call, and convertView is not reused.
			convertView = inflater.inflate(R.layout.search_list_item, null);

			TextView txtName = (TextView)convertView.findViewById(R.id.list_txt_name); 
			txtName.setText(subjectList.get(position));

			TextView txtAddress = (TextView)convertView.findViewById(R.id.list_txt_address); 
			// The rows are indexed in parallel, so placeList needs an entry for each subject.
			txtAddress.setText(placeList.get(position));

			// Images arrive after the rows are shown, so a row without its image yet keeps the
			// layout's default image until invalidateViews redraws it.
			if(imageList.size() > position)
			{
				ImageView imgImage = (ImageView)convertView.findViewById(R.id.list_image);
				imgImage.setImageBitmap(imageList.get(position));
			}	

			return convertView;
		}
	}

	/**
	 * Opens an HTTP connection and decodes the body into a Bitmap. It returns null when the
	 * connection fails or the data cannot be decoded, and a malformed address throws from
	 * openConnection; the caller catches that and records a null image.
	 */
	Bitmap downloadFile(String fileUrl){
		URL myFileUrl =null;          

		try {
			myFileUrl = new URL(fileUrl);
		} catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		Bitmap imgBitmap = null;
		try 
		{
			HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			conn.getContentLength();
			InputStream is = conn.getInputStream();
			imgBitmap = BitmapFactory.decodeStream(is);             
			is.close();
			conn.disconnect();

		} catch (IOException e) 
		{
			e.printStackTrace();
		}

		return imgBitmap;          
	}
	
	/**
	 * onPreExecute shows a progress dialog, doInBackground fetches and parses on a worker thread,
	 * and onPostExecute updates the screen on the UI thread.
	 */
	private class searchKeyword extends AsyncTask<String, Void, Void>  
	{  
		private ProgressDialog dialog = new ProgressDialog(platform.this);  
		private String errorString = "";
		// This search's own lists: filled in the background, then handed to the screen in
		// onPostExecute, so the list on screen never changes under it
		private ArrayList<String> subjectList = new ArrayList<String>(), imageURLList = new ArrayList<String>(),
				numberList = new ArrayList<String>(), placeList = new ArrayList<String>();
		private ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();
		
		protected void onPreExecute()  
		{  
			dialog.setMessage("검색 중...");  
			dialog.show();  
		}  

		protected Void doInBackground(String... args)  
		{
			// If the request fails, xml stays empty and the parser gets no input, so errorString
			// holds whichever error came last.
			String xml = "";

			String queryString = "";
			try
			{
				// Encodes the keyword for the query string, so a b becomes a+b and non-ASCII text
				// is sent as UTF-8 percent escapes.
				queryString = URLEncoder.encode(keywordString, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				errorString = e.toString();
			}

			String url = "http://m.contentsite.example/app_get_search_list2.asp?kw="+queryString;

			HttpParams httpParameters = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet get = new HttpGet(url);

			try 
			{
				HttpResponse response = client.execute(get);
				HttpEntity resEntity = response.getEntity();
				xml = EntityUtils.toString(resEntity, "UTF-8");
			} 
			catch (Exception e1)
			{
				errorString = e1.toString();
			}
			// Releases the client's connections once the reply has been read or has failed.
			client.getConnectionManager().shutdown();

			try
			{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput( new StringReader (xml));
				int eventType = xpp.getEventType();
				// Each subject, place, number or image start tag adds its text to the matching
				// list, in document order, and other tags are skipped. nextText moves the parser
				// to the closing tag, and next() then continues from there.
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					if(eventType == XmlPullParser.START_DOCUMENT) {
						System.out.println("Start document");
					} 
					else if (eventType == XmlPullParser.END_DOCUMENT) 
					{
						System.out.println("End document");
					} 
					else if (eventType == XmlPullParser.START_TAG)
					{
						if(xpp.getName().equals("subject")) subjectList.add(xpp.nextText());
						else if(xpp.getName().equals("place")) placeList.add(xpp.nextText());
						else if(xpp.getName().equals("number")) numberList.add(xpp.nextText());
						else if(xpp.getName().equals("image")) imageURLList.add(xpp.nextText());
					} 
					else if (eventType == XmlPullParser.END_TAG) {
						System.out.println("End tag " + xpp.getName());
					} 
					eventType = xpp.next();
				}
			}
			catch (Exception e)
			{
				errorString = e.toString();
			}

			return null;
		}  

		protected void onPostExecute(Void unused)  
		{  
			dialog.dismiss(); 

			// On any error, the message is shown and the previous results stay in place.
			if(errorString.length() > 0) Toast.makeText(getBaseContext(), errorString, Toast.LENGTH_LONG).show();
			else
			{
				platform.this.subjectList = subjectList;
				platform.this.imageURLList = imageURLList;
				platform.this.numberList = numberList;
				platform.this.placeList = placeList;
				platform.this.imageList = imageList;
				// The search layout is current because the search started from its button, so the
				// list view is looked up now.
				list = (ListView) findViewById(R.id.list);	
				IconicAdapter adapter = new IconicAdapter(platform.this);
				list.setAdapter(adapter);		

				list.setOnItemClickListener(new ListView.OnItemClickListener() 
				{
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
					{
						Intent intent = new Intent(platform.this , DetailView.class);
						intent.putExtra("etContentTypeValue", "1");
						// numberList is the task's own list, which is the same object the activity
						// now holds.
						intent.putExtra("etContentNumberValue", numberList.get(position));
						intent.putExtra("etCategoryNumberValue", "");
						intent.putExtra("etInfoNumberValue", "");
						startActivityForResult(intent, DETAIL_VIEW);
					}
				});

				final Runnable r = new Runnable()
				{
					public void run() 
					{
						// Downloads run one after another off the UI thread, in the same order as
						// the rows.
						for(int loop = 0; loop < imageURLList.size(); loop++)
						{
							Bitmap newImage = null;
							try
							{
								newImage = downloadFile(imageURLList.get(loop));
							}
							catch(Exception e){}

							// Every row gets an entry, null where its image failed, so later images
							// stay on their rows. imageList is changed on the UI thread, where the
							// adapter reads it.
							final Bitmap image = newImage;
							mHandler.post(new Runnable()
							{
								public void run() 
								{
									imageList.add(image);
									// Redraws the visible rows so that the newly appended image
									// appears.
									list.invalidateViews();
								}
							});
						}
					} 
				};

				// The thread is started only after the new adapter is attached, so each image
				// posted back has a row to land on.
				new Thread(r).start();
			}
		}  
	}  		
}
