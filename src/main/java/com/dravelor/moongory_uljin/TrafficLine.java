/*
 * Shows a server-supplied list of pictures one at a time, each with a title, and lets the user
 * step through them with left and right buttons or horizontal swipes. onCreate reads the intent
 * extras, including the starting picture index, and starts loadDetailInfo. In the background,
 * loadDetailInfo fetches an XML list, fills the parallel title, text, info-number and image-URL
 * lists, and downloads images 0 through currentIndex with downloadingFile. On success, its
 * onPostExecute shows the selected picture and replaces the button listeners with ones that start
 * loadImage for pictures not yet fetched. The shared rule is that imageDataList grows only by
 * appending in index order, so any index below its size() counts as loaded.
 */
package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TrafficLine extends Activity implements OnTouchListener {
	/**
	 * onActivityResult matches this request code before it toasts the returned rtError extra.
	 */
	private static final int PICTURE_PICKER = 1;
	private static final int TRAFFIC_LINE_VIEW = 2;
	private static final int MEDIA_LIST = 3;
	private static final int MAP = 4;
	private static final int TRAVEL_TALK = 5;
	/**
	 * These are copied from the intent in onCreate; contentTypeString, categoryNumberString and
	 * parameterString choose the request URL in loadDetailInfo.
	 */
	private String contentTypeString = "";
	private String contentNumberString = "";
	private String categoryNumberString = "";
	private String infoNumberString = "";
	private String parameterString = "";
    /**
     * loadDetailInfo fills these in tag order, and the navigation code indexes titleList and
     * imageURLList with the same currentIndex.
     */
    private ArrayList<String> titleList;
    private ArrayList<String> imageURLList;
    /**
     * downloadingFile is the only code that adds to this list, and a slot holds null when its
     * download failed.
     */
    private ArrayList<Bitmap> imageDataList;
    private ArrayList<String> textList;
    private ArrayList<String> infoNumList;
	/**
	 * These are dialog ids that are passed to showDialog and matched in onCreateDialog.
	 */
	static final int FIRST_PAGE = 1;
	static final int LAST_PAGE = 2;
	/**
	 * This stays -1 until onCreate parses etSelectPictureValue; navigation moves it one step at a
	 * time and keeps it between 0 and imageURLList.size() - 1.
	 */
	private int currentIndex = -1;
	/**
	 * onTouch records these x positions to tell a left swipe from a right one.
	 */
	float xAtUp;
	float xAtDown;
	float yAtUp;
	float yAtDown;

	/**
	 * These first listeners are active while loading runs; loadDetailInfo replaces the left and
	 * right ones only when it finishes without an error.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_line_multi);
		final TextView backButton = (TextView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A 50 ms vibration gives touch feedback before the activity closes.
				Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(50);
				finish();
			}
		});

		ImageButton leftButton = (ImageButton) findViewById(R.id.left_button);
		leftButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// For example, currentIndex 3 becomes 2; the picture changes only if slot 2 is
				// loaded, but the title is always updated.
				if(currentIndex > 0) {
					currentIndex--;
					if(imageDataList.size() > currentIndex) {
			            ImageView imageview = (ImageView)findViewById(R.id.image);
						imageview.setImageBitmap(imageDataList.get(currentIndex));	
					}
					TextView imageTitle = (TextView) findViewById(R.id.title);
					imageTitle.setText(titleList.get(currentIndex));					
				}
			}
		});

		ImageButton rightButton = (ImageButton) findViewById(R.id.right_button);
		rightButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With 5 URLs, index 4 is the last, so pressing right there does nothing.
				if (currentIndex < imageURLList.size() - 1) {
					currentIndex++;
					if(imageDataList.size() <= currentIndex) {
						// Not loaded yet: download synchronously, encoding only the file name part
						String fileURL = imageURLList.get(currentIndex);
						String directoryURL = imageURLList.get(currentIndex);
						// The loop scans from the end for the last '/' and splits the URL after
						// it; for example, ".../img/a b.jpg" gives directory ".../img/" and file
						// "a b.jpg". If there is no '/', both strings keep the full URL.
						int cursor = fileURL.length() - 1;
						for (int i = cursor; i > -1; i--) {
							if (fileURL.charAt(i) == '/') {
								directoryURL = directoryURL.substring(0, i + 1);
								fileURL = fileURL.substring(i + 1, fileURL.length());
								break;
							}
						}
						String fileName = "";
						try {
							// Only the name is percent-encoded, as EUC-KR bytes, so the
							// directory's slashes stay intact; spaces become '+'. If encoding
							// fails, fileName stays empty and only the directory is requested.
							fileName = URLEncoder.encode(fileURL, "EUC-KR");
						} catch (UnsupportedEncodingException e1) {
						}
			            downloadingFile(directoryURL + fileName);
			            // A preload still running leaves fewer images than currentIndex
			            if(imageDataList.size() > currentIndex) {
			            	ImageView imageview = (ImageView)findViewById(R.id.image);
			            	imageview.setImageBitmap(imageDataList.get(currentIndex));
			            }
					}
					else {
			            ImageView imageview = (ImageView)findViewById(R.id.image);
						imageview.setImageBitmap(imageDataList.get(currentIndex));			
					}
					TextView imageTitle = (TextView) findViewById(R.id.title);
					imageTitle.setText(titleList.get(currentIndex));
				}
			}
		});

		Intent receiveIntent = getIntent();
		contentTypeString = receiveIntent.getStringExtra("etContentTypeValue");
		contentNumberString = receiveIntent.getStringExtra("etContentNumberValue");//업소 번호
		categoryNumberString = receiveIntent.getStringExtra("etCategoryNumberValue");//업소카테고리 번호
		infoNumberString = receiveIntent.getStringExtra("etInfoNumberValue");//업소 정보
		parameterString = receiveIntent.getStringExtra("etParameterValue");
		// parseInt throws if the extra is missing or not a number, so the caller must always send
		// a numeric index.
		currentIndex = Integer.parseInt(receiveIntent.getStringExtra("etSelectPictureValue"));
		// The lists must exist before the task starts, because doInBackground appends to them.
		titleList = new ArrayList<String>();
		imageURLList = new ArrayList<String>();
		imageDataList = new ArrayList<Bitmap> ();
		textList = new ArrayList<String> ();
		infoNumList = new ArrayList<String> ();
		// doInBackground never reads the "" argument.
		new loadDetailInfo().execute("");
	}

	/**
	 * skip keeps going until n bytes are skipped or EOF is reached. When the wrapped stream's skip
	 * returns 0, it reads one byte instead. For example, with n=10, skips of 4 and then 0 followed
	 * by a read of one byte give 5 so far, and the loop continues. The result is smaller than n
	 * only at EOF.
	 */
	class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	void downloadingFile(String fileName) {
        // Each download uses its own client, which is closed in the finally block below whether or
        // not the request succeeds. Each call appends exactly one entry to imageDataList there, null
        // when the image could not be had, so slot i matches imageURLList slot i while images are
        // fetched in order from index 0 upward.
        AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        // If building the request throws, get stays null and the exception is toasted.
        HttpGet get = null;
        Bitmap bitmap = null;
        try {
            get = new HttpGet(fileName);
        } catch (Exception e) {
        	showError(e);
        }
        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
	            InputStream inputStream = null;
	            try {
	            	inputStream = entity.getContent();
	            	Options options = new Options();
	        		// A sample size of 2 decodes at half width and half height, so an 800x600
	        		// image becomes 400x300, a quarter of the pixels.
	        		options.inSampleSize = 2;
	            	bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream), null, options);	
	            } finally {
	                if (inputStream != null) {
	                         inputStream.close();
	                 }
	                // This runs even when decoding throws, because it sits in the finally block
	                // after the stream is closed.
	                entity.consumeContent();
	            }
            }
        } catch (Exception e) {
        	showError(e);
            // A failed request is aborted so that its connection is not left in use.
            if (get != null) {
                get.abort();
            }
        } finally {
            // The size checks elsewhere treat indices below size() as loaded.
            imageDataList.add(bitmap);
            if (client != null) {
                client.close();
            }
        }
	}

	// Downloads also run in the background, where no toast can be made, so the toast is made on the
	// UI thread
	void showError(final Exception e) {
		// runOnUiThread runs the code at once when called on the UI thread and otherwise posts it
		// there.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Downloads the picture at currentIndex with a progress dialog, then shows it. The bitmap is
	 * appended, so it lands in slot currentIndex only when size() equals currentIndex at that
	 * moment. That is the case after one step right from the last loaded picture.
	 */
	private class loadImage extends AsyncTask<String, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(TrafficLine.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("사진 로딩 중...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... urls) {			
			// currentIndex is read here on the background thread, when the task runs.
			String fileURL = imageURLList.get(currentIndex);
			String directoryURL = imageURLList.get(currentIndex);
			int cursor = fileURL.length() - 1;
			for (int i = cursor; i > -1; i--) {
				if (fileURL.charAt(i) == '/') {
					directoryURL = directoryURL.substring(0, i + 1);
					fileURL = fileURL.substring(i + 1, fileURL.length());
					break;
				}
			}
			String fileName = "";
			try {
				fileName = URLEncoder.encode(fileURL, "EUC-KR");
			} catch (UnsupportedEncodingException e1) {
			}
            downloadingFile(directoryURL + fileName);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Close progress dialog
			dialog.dismiss();
            ImageView imageview = (ImageView)findViewById(R.id.image);
			// A failed download appended null, so no picture is shown for this slot.
			imageview.setImageBitmap(imageDataList.get(currentIndex));
			TextView imageTitle = (TextView) findViewById(R.id.title);
			imageTitle.setText(titleList.get(currentIndex));
		}
	}

	
	
	
	
	
	
	/**
	 * Builds the list URL, fetches and parses it, then preloads images. Errors are collected in
	 * errorString rather than thrown, and onPostExecute reports them. A URL is built only when
	 * contentTypeString is "1"; otherwise nothing is fetched and errorString becomes "non-URL".
	 */
	private class loadDetailInfo extends AsyncTask<String, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(TrafficLine.this);
		/**
		 * Each error overwrites the previous one, and any non-empty value makes onPostExecute show
		 * only a toast.
		 */
		String errorString = "";

		@Override
		protected void onPreExecute() {
			dialog.setMessage("사진 로딩 중...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... urls) {			
			String urlString = "";//xml파일 위치
			// With no category, the URL carries only num. With a category and a parameter, the
			// encoded parameter is appended directly after num. With a category and no parameter,
			// num and cat are sent.
			if(contentTypeString.equals("1")) {
				if(categoryNumberString.length() == 0)
					urlString = "http://m.dravelor.com/app_get_detail_view1_list.asp?num=" + contentNumberString;
				else {
					if(parameterString.length() > 0) {
						String parameterStringTemp = "";
						try {
							// The parameter is encoded as a whole, so any '&' or '=' inside it
							// becomes %26 or %3D.
							parameterStringTemp = URLEncoder.encode(parameterString, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							errorString = e.toString();
						}
						urlString = "http://m.dravelor.com/app_get_detail_view1_list.asp?num=" + contentNumberString + parameterStringTemp;
					}
					else
						urlString = "http://m.dravelor.com/app_get_detail_view1_list.asp?num="+contentNumberString+"&cat="+categoryNumberString;
				}
			}
			if(urlString.length() > 0) {
				BasicHttpParams params = new BasicHttpParams();
				HttpClient client = new DefaultHttpClient(params);
				HttpGet request = new HttpGet(urlString);

				// Here we convert the response into a string
				HttpResponse response = null;
				String responseBody = "";

				try {
					response = client.execute(request);
					// If the request fails, responseBody stays empty and errorString holds the cause. Parsing
					// still runs on the empty text.
					responseBody = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				} catch (Exception e) {
					errorString = e.toString();
				}
				// Each run builds its own client, and shutting down its connection manager
				// releases its connections.
				client.getConnectionManager().shutdown();
				try {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(responseBody));
					int eventType = xpp.getEventType();
					// Each recognised tag appends its text to its own list, so the lists line up
					// only by position. nextText leaves the parser on that tag's END_TAG, so
					// next() moves past it without printing. Text of other tags is ignored.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_DOCUMENT) {
							System.out.println("Start document");
						} 
						else if (eventType == XmlPullParser.END_DOCUMENT){
							System.out.println("End document");
						}
						else if (eventType == XmlPullParser.START_TAG) {
							if(xpp.getName().equals("subject"))
								titleList.add(xpp.nextText());
							else if(xpp.getName().equals("content"))
								textList.add(xpp.nextText());
							else if(xpp.getName().equals("info_num"))
								infoNumList.add(xpp.nextText());
							else if(xpp.getName().equals("image")) {
								imageURLList.add(xpp.nextText());
							}
						}
						else if (eventType == XmlPullParser.END_TAG) {
							System.out.println("End tag " + xpp.getName());
						}
						eventType = xpp.next();
					}
				} catch (Exception e) {
					errorString = e.toString();
				}
				// Preload every image up to and including the selected one
		        if(imageURLList.size() > currentIndex && currentIndex > -1) {
					for(int i = 0; i < currentIndex + 1; i++) {
						String fileURL = imageURLList.get(i);
						String directoryURL = imageURLList.get(i);
						int cursor = fileURL.length() - 1;
						for (int j = cursor; j > -1; j--) {
							if (fileURL.charAt(j) == '/') {
								directoryURL = directoryURL.substring(0, j + 1);
								fileURL = fileURL.substring(j + 1, fileURL.length());
								break;
							}
						}
						String fileName = "";
						try {
							fileName = URLEncoder.encode(fileURL, "EUC-KR");
						} catch (UnsupportedEncodingException e1) {
						}
				        // Each call appends exactly one entry, keeping slot i aligned with URL i.
				        downloadingFile(directoryURL + fileName);					
					}
		        }
			}
			else
				errorString = "non-URL";
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			dialog.dismiss();
			// On error, the buttons keep their onCreate listeners and no swipe listener is
			// attached.
			if(errorString.length() > 0)
				Toast.makeText(TrafficLine.this, errorString, Toast.LENGTH_LONG).show();
			else {
		        // The picture is set only if the selected slot exists.
		        if(imageDataList.size() > currentIndex) {
		            ImageView imageview = (ImageView)findViewById(R.id.image);
					imageview.setImageBitmap(imageDataList.get(currentIndex));
					// Swipe navigation is enabled only here, after a successful load.
					imageview.setOnTouchListener(TrafficLine.this);
		        }
		        TextView imageTitle = (TextView)findViewById(R.id.title);
		        imageTitle.setText(titleList.get(currentIndex));
				// Unlike the onCreate version, pressing left at index 0 shows the FIRST_PAGE
				// notice.
				final ImageButton leftButton = (ImageButton) findViewById(R.id.left_button);
				leftButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (currentIndex > 0) {
							currentIndex--;
							if(imageDataList.size() > currentIndex) {
					            ImageView imageview = (ImageView)findViewById(R.id.image);
								imageview.setImageBitmap(imageDataList.get(currentIndex));									
							}
							TextView imageTitle = (TextView)findViewById(R.id.title);
							imageTitle.setText(titleList.get(currentIndex));
						}
						else
							showDialog(FIRST_PAGE);
					}
				});
				// A loaded slot is shown at once. Otherwise loadImage fetches it and sets both the
				// picture and the title in its own onPostExecute, which is why the title is
				// updated only in the loaded branch.
				final ImageButton rightButton = (ImageButton) findViewById(R.id.right_button);
				rightButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (currentIndex < imageURLList.size() - 1) {
							currentIndex++;
								if(imageDataList.size() > currentIndex) {
						            ImageView imageview = (ImageView)findViewById(R.id.image);
									imageview.setImageBitmap(imageDataList.get(currentIndex));	
									TextView imageTitle = (TextView)findViewById(R.id.title);
									imageTitle.setText(titleList.get(currentIndex));
								}
							else
								new loadImage().execute("");
						}
						else
							showDialog(LAST_PAGE);
					}
				});
			}
		}
	}

	
	
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view still gets the event. Returning true keeps ACTION_UP coming to this listener
		// after ACTION_DOWN.
		v.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			 // 손가락을 터치한 순간
			xAtDown = event.getX();
		} 
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			// 손가락을 뗀 순간
			xAtUp = event.getX();
			// The threshold is 100 px. For example, a down at 300 and an up at 150 gives 250 <
			// 300, so it moves to the next picture; an up at 250 gives 350, so nothing happens.
			float xVector = 100.0f;
			// A leftward swipe advances, and the branch below handles a rightward swipe, which
			// goes back.
			if(xAtUp + xVector < xAtDown) {//좌 스크롤
				if (currentIndex < imageURLList.size() - 1) {
					currentIndex++;
					if(imageDataList.size() > currentIndex) {
			            ImageView imageview = (ImageView)findViewById(R.id.image);
						imageview.setImageBitmap(imageDataList.get(currentIndex));	
			        	TextView imageTitle = (TextView)findViewById(R.id.title);
			        	imageTitle.setText(titleList.get(currentIndex));
					}
					else
						new loadImage().execute("");
				}
				else
					showDialog(LAST_PAGE);
			}
			else if (xAtUp - xVector > xAtDown) {//우 스크롤
				if (currentIndex > 0) {
					currentIndex--;
					if(imageDataList.size() > currentIndex) {
			            ImageView imageview = (ImageView)findViewById(R.id.image);
						imageview.setImageBitmap(imageDataList.get(currentIndex));	
					}
		        	TextView imageTitle = (TextView)findViewById(R.id.title);
		        	imageTitle.setText(titleList.get(currentIndex));
				}
				else
					showDialog(FIRST_PAGE);
			}
		}
		return true;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Only a PICTURE_PICKER result with RESULT_OK is handled; it toasts the returned rtError
       // text.
       if (requestCode == PICTURE_PICKER && resultCode == RESULT_OK) {
           String rtError = data.getStringExtra("rtError");
           Toast.makeText(getBaseContext(), rtError, Toast.LENGTH_LONG).show();
       }
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog caches the dialog built for each id, so this runs once per id. Unknown ids
		// get null.
		super.onCreateDialog(id);
		switch (id) {
		case FIRST_PAGE:
			return new AlertDialog.Builder(TrafficLine.this).setTitle("알림")
					.setMessage("가장 첫 페이지입니다.").setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		case LAST_PAGE:
			return new AlertDialog.Builder(TrafficLine.this).setTitle("알림")
					.setMessage("가장 마지막 페이지입니다.").setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		}
		return null;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
}
