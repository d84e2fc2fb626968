/*
 * A keyword search screen. The search button starts the searchKeyword task, which sends the
 * keyword to a remote service and parses the XML reply into lists held by position. On the UI
 * thread it then swaps those lists into the activity's fields, binds IconicAdapter2 to them and
 * starts a worker thread that posts one bitmap per result back through mHandler. Picking a row of
 * type "C" returns that row's number to the calling activity and closes this one. The class also
 * holds helpers that copy a bundled SQLite file to external storage and build an area title from
 * it, a day-difference helper and a click-sound-or-vibrate setup.
 */
package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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

/**
 * Result data lives in parallel lists read by index, so row i takes subjectList, placeList,
 * pointItemList, typeList, numberList and imageURLList at i. That only lines up when the reply
 * holds each tag once per result, in the same order.
 */
public class Search extends Activity {

	/**
	 * Built and prepared by initBeepSound, released and nulled in onDestroy; it stays null when
	 * setup fails, which playBeepSoundAndVibrate checks before playing.
	 */
	private MediaPlayer mediaPlayer;
	private static final long VIBRATE_DURATION = 50L;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean playBeep = true;
	private boolean vibrate = true;

	private Handler mHandler = new Handler();

	private int currentMode = 0; // 2: search

	private ArrayList<String> subjectList;
	private ArrayList<String> imageURLList;
	private ArrayList<String> numberList;
	private ArrayList<String> placeList;
	private ArrayList<String> pointItemList;
	private ArrayList<Bitmap> imageList;
	private ArrayList<String> typeList;

	private ArrayList<String> busiTypeList;

	private ArrayList<String> themaList;
	private ArrayList<String> upsoList;
	private ArrayList<String> detailUrlList;
	private ArrayList<String> latitudeList;
	private ArrayList<String> longitudeList;
	private ArrayList<String> telList;

	/**
	 * Filled by loadData with one entry per leaf row of the travel table, so the five lists grow
	 * together and share indexes.
	 */
	private ArrayList<Integer> bigList;
	private ArrayList<Integer> middleList;
	private ArrayList<Integer> smallList;
	private ArrayList<String> titleList;
	private ArrayList<Integer> noviewList;

	/**
	 * Set by the search button on the UI thread and read by searchKeyword's doInBackground to
	 * build the request.
	 */
	private String keywordString = "";
	private int listcount = 0;
	private ListView list;

	private int currentPos = 0;
	/**
	 * Parsed with Integer.parseInt in loadData on every row, so both must hold decimal integers or
	 * loadData falls into its error toast.
	 */
	private String areaString = "";
	private String subAreaString = "";
	private String titleString = "";

	private static final int DETAIL_VIEW = 10;
	private static final int SEARCH_LOCATION = 11;
	private static final int QRCODE_SCAN = 20;
	private static final int HOMEPAGE = 2;
	private static final int MAP = 1;
	private static final int SEARCH_LIST = 1;

	private final OnCompletionListener beepListener = new BeepListener();

	private String isEventString = "FALSE";

	/**
	 * DB_PATH + DB_NAME is the one file path used for copying, checking and opening the database.
	 */
	private static String DB_PATH = "/sdcard/";

	// database filename
	private static String DB_NAME = "jecheon.sqlite";

	/**
	 * Parses both yyyyMMdd strings and divides the millisecond gap by the length of a day,
	 * truncating toward zero. Begin one day before end gives 86,400,000 / 86,400,000 = 1. End
	 * before begin gives a negative count, and a gap under 24 hours gives 0. A string that does
	 * not parse throws ParseException to the caller.
	 */
	public static long diffOfDate(String begin, String end) throws Exception {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date beginDate = formatter.parse(begin);
		Date endDate = formatter.parse(end);

		long diff = endDate.getTime() - beginDate.getTime();
		// 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int before being widened for the long
		// division.
		long diffDays = diff / (24 * 60 * 60 * 1000);

		return diffDays;
	}

	/**
	 * The result lists must exist before any adapter or task reads them, so they are created
	 * first. The beep player is prepared before the layout is set, and the keyword field is then
	 * focused with the soft keyboard shown.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		areaString = "18";
		subAreaString = "2";

		subjectList = new ArrayList<String>();
		imageURLList = new ArrayList<String>();
		numberList = new ArrayList<String>();
		placeList = new ArrayList<String>();
		pointItemList = new ArrayList<String>();
		imageList = new ArrayList<Bitmap>();
		typeList = new ArrayList<String>();
		busiTypeList = new ArrayList<String>();
		themaList = new ArrayList<String>();
		upsoList = new ArrayList<String>();
		detailUrlList = new ArrayList<String>();
		latitudeList = new ArrayList<String>();
		longitudeList = new ArrayList<String>();
		telList = new ArrayList<String>();

		bigList = new ArrayList<Integer>();
		middleList = new ArrayList<Integer>();
		smallList = new ArrayList<Integer>();
		titleList = new ArrayList<String>();
		noviewList = new ArrayList<Integer>();

		initBeepSound();

		setContentView(R.layout.search_multi);

		TextView backBtn = (TextView) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(VIBRATE_DURATION);

				finish();
			}
		});

		Button searchBtn = (Button) findViewById(R.id.search);
		searchBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditText keyword = (EditText) findViewById(R.id.keyword);
				// An empty field starts no search, but text made only of spaces does.
				if (keyword.getText().toString().length() > 0) {
					keywordString = keyword.getText().toString();

					// Every click starts a new task with its own lists; doInBackground ignores the
					// "" argument.
					new searchKeyword().execute("");
				}
			}
		});

		currentMode = 2;
		EditText keyword = (EditText) findViewById(R.id.keyword);
		keyword.setFocusable(true);
		keyword.setFocusableInTouchMode(true);
		keyword.requestFocus();
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs after requestFocus so the keyboard opens on the keyword field.
		mgr.toggleSoftInput(0, 0);
	}

	// database check
	private boolean checkDataBase() {
		// Returns true only when the file opens read-only without an SQLiteException; the handle
		// is closed at once, since only its existence is tested.
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	// DB Copy function
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = this.getAssets().open(DB_NAME);
		// Path of the db file
		String outFileName = DB_PATH + DB_NAME;
		// Open the db file as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Copies the asset 1024 bytes at a time and writes only the count read, so a 3000-byte
		// asset goes out as 1024, 1024 and 952 bytes; the loop ends when read returns -1.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	// db Create
	public void createDataBase() throws IOException {
		// Copies on every call, overwriting any file already at DB_PATH + DB_NAME, and turns any
		// copy failure into one IOException with a fixed message.
		try {
			copyDataBase();
		} catch (IOException e) {
			throw new IOException("Error copying database");
		}
	}

	public void loadData() {

		// DB 셋팅처리
		try {
			// A failed copy only shows a toast; the open below still tries whatever file is at the
			// path.
			createDataBase();
		} catch (IOException ioe) {
			Toast.makeText(
					this,
					"DB 파일을 생성할 수 없습니다.",
					Toast.LENGTH_LONG).show();
		}

		int bigAreaID = 0;
		int middleAreaID = 0;
		int smallAreaID = 0;
		int noview = 0;

		String title = "";

		// listcount counts the leaf rows added by this call.
		listcount = 0;

		try {
			SQLiteDatabase myDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READONLY);
			// Columns are read by position: 0 big area id, 1 middle, 2 small, 3 title, 4 noview
			// flag.
			Cursor c = myDB.query("travel", new String[] { "*" }, null, null,
					null, null, null);
			startManagingCursor(c);

			while (c.moveToNext()) {

				bigAreaID = c.getInt(0);
				middleAreaID = c.getInt(1);
				smallAreaID = c.getInt(2);

				title = c.getString(3);
				noview = c.getInt(4);
				// The title is built from two kinds of rows in table order. With areaString "18"
				// and subAreaString "2", a row (18, 0, 0, "A") sets titleString to "A" and a later
				// row (18, 2, 0, "B") makes it "A B" and shows it. Rows whose noview is not 0 are
				// skipped.
				if (bigAreaID == Integer.parseInt(areaString)
						&& middleAreaID == 0 && smallAreaID == 0 && noview == 0) {
					titleString = title;
				}
				if (bigAreaID == Integer.parseInt(areaString)
						&& middleAreaID == Integer.parseInt(subAreaString)
						&& smallAreaID == 0 && noview == 0) {
					titleString += " " + title;
					TextView s = (TextView) findViewById(R.id.title);
					s.setText(titleString);
				}

				// Only rows with all three area ids nonzero and noview 0 are kept, so area-level
				// and hidden rows never reach the lists.
				if (bigAreaID != 0 && middleAreaID != 0 && smallAreaID != 0
						&& noview == 0) {
					bigList.add(Integer.valueOf(bigAreaID));
					middleList.add(Integer.valueOf(middleAreaID));
					smallList.add(Integer.valueOf(smallAreaID));

					titleList.add(title);

					noviewList.add(Integer.valueOf(noview));

					listcount++;
				}
			}
			if (myDB != null)
				myDB.close();
		} catch (Exception e1) {
			// Any failure here, including an open error or a parseInt failure, ends the scan and
			// is shown as a toast with the exception text.
			Toast.makeText(this, "ERROR IN CODE:" + e1.toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Returns null on a malformed URL, on an IOException, or when BitmapFactory cannot decode the
	 * stream. It blocks on the network, so the result screen calls it only from its worker thread.
	 */
	Bitmap downloadFile(String fileUrl) {
		Bitmap b = null;

		URL myFileUrl = null;
		try {
			myFileUrl = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return b;
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			conn.getContentLength();
			InputStream is = conn.getInputStream();

			b = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Finishes without setResult, so the caller gets the Activity default result, RESULT_CANCELED.
	 */
	public void onBackPressed() {
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Does nothing when beeps are off or a player already exists. On an IOException mediaPlayer is
	 * left null so no sound is attempted later.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.click);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibrates instead of beeping when either the music or the ring stream volume is 0. Otherwise
	 * it plays the prepared click if a player exists.
	 */
	private void playBeepSoundAndVibrate() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int silent = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		if (silent == 0 || volume == 0) {
			if (vibrate) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(VIBRATE_DURATION);
			}
		} else {
			if (playBeep && mediaPlayer != null) {
				mediaPlayer.start();
			}
		}
	}

	/**
	 * Rewinds to the start after each play so the next start() plays the whole click again.
	 */
	private static class BeepListener implements OnCompletionListener {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	}

	/**
	 * Passes subjectList to the superclass, so the row count is subjectList's size; placeList and
	 * pointItemList must be at least that long or getView throws.
	 */
	class IconicAdapter2 extends ArrayAdapter {
		Activity context;

		IconicAdapter2(Activity context) {
			super(context, R.layout.search_list_item, subjectList);
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = context.getLayoutInflater();
			// Inflates a fresh row on each call and ignores convertView.
			View row = inflater.inflate(R.layout.search_list_item_multi, null);

			TextView name = (TextView) row.findViewById(R.id.list_txt_name);
			name.setText(subjectList.get(position));

			TextView address = (TextView) row
					.findViewById(R.id.list_txt_address);
			address.setText(placeList.get(position));

			TextView pointItem = (TextView) row
					.findViewById(R.id.list_txt_point_item);
			pointItem.setText(pointItemList.get(position));

			// Images arrive later from the loader thread. Until imageList reaches this position,
			// the row keeps the layout's default image.
			if (imageList.size() > position) {
				ImageView listImage = (ImageView) row.findViewById(R.id.list_image);
				listImage.setImageBitmap(imageList.get(position));
			}

			return (row);
		}

	}

	/**
	 * Shows a progress dialog, fetches and parses results in the background, then publishes them
	 * and starts image loading on the UI thread.
	 */
	private class searchKeyword extends
			AsyncTask<String, Void, Void>

	{
		private ProgressDialog dialog = new ProgressDialog(Search.this);
		/**
		 * Holds the last exception text seen; any nonempty value makes onPostExecute show it
		 * instead of the results.
		 */
		private String errorString = "";
		// This search's own lists of what the screen reads: filled in the background, then
		// handed to the screen in onPostExecute, so the list on screen never changes under it
		private ArrayList<String> subjectList = new ArrayList<String>(), imageURLList = new ArrayList<String>(),
				numberList = new ArrayList<String>(), placeList = new ArrayList<String>(),
				pointItemList = new ArrayList<String>(), typeList = new ArrayList<String>();
		private ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();

		protected void onPreExecute() {
			dialog.setMessage("검색 중...");
			dialog.show();
		}

		protected Void doInBackground(String... urls) {

			String responseBody = "";
			// These extra lists belong to the activity rather than the task, so they are cleared
			// and refilled here for each search.
			busiTypeList.clear();
			themaList.clear();
			upsoList.clear();
			detailUrlList.clear();
			latitudeList.clear();
			longitudeList.clear();
			telList.clear();

			String encodedKeyword = "";
			String encodedGun = "";

			try {
				encodedKeyword = URLEncoder.encode(keywordString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				errorString = e.toString();
			}
			try {
				// The gun parameter is a fixed string sent UTF-8 percent-encoded, as the keyword
				// is.
				encodedGun = URLEncoder.encode("약속플랫폼", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				errorString = e.toString();
			}
            String url = "http://m.searchservice.example/app_get_search_all_list_new.asp?gun="+encodedGun+"&kw=" + encodedKeyword;
			HttpParams httpParameters = new BasicHttpParams();
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);

			try {
				// On a failed request responseBody stays "" and errorString is set, so no results
				// are shown even if parsing succeeds.
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				responseBody = EntityUtils.toString(httpEntity, "UTF-8");
			} catch (Exception e) {
				errorString = e.toString();
			}
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new StringReader(responseBody));
				int eventType = xpp.getEventType();
				// Walks the pull-parser events to the end of the document. nextText reads the text
				// of a simple element and leaves the parser on its end tag before next() moves on.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
						System.out.println("Start document");
					} else if (eventType == XmlPullParser.END_DOCUMENT) {
						System.out.println("End document");
					} else if (eventType == XmlPullParser.START_TAG) {
						// Tags are matched by exact name; any other tag is passed over, and its
						// text is skipped by next().
						if (xpp.getName().equals("subject")) {
							subjectList.add(xpp.nextText());
						} else if (xpp.getName().equals("place")) {
							placeList.add(xpp.nextText());
						} else if (xpp.getName().equals("number")) {
							numberList.add(xpp.nextText());
						} else if (xpp.getName().equals("image")) {
							imageURLList.add(xpp.nextText());
						} else if (xpp.getName().equals("point_item")) {
							pointItemList.add(xpp.nextText());
						} else if (xpp.getName().equals("type")) {
							typeList.add(xpp.nextText());
						} else if (xpp.getName().equals("busiType")) {
							busiTypeList.add(xpp.nextText());

						} else if (xpp.getName().equals("thema")) {
							themaList.add(xpp.nextText());
						} else if (xpp.getName().equals("upso")) {
							upsoList.add(xpp.nextText());
						} else if (xpp.getName().equals("detailUrl")) {
							detailUrlList.add(xpp.nextText());
						} else if (xpp.getName().equals("latitude")) {
							latitudeList.add(xpp.nextText());
						} else if (xpp.getName().equals("longitude")) {
							longitudeList.add(xpp.nextText());
						} else if (xpp.getName().equals("tel")) {
							telList.add(xpp.nextText());
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						System.out.println("End tag " + xpp.getName());
					}
					eventType = xpp.next();

				}
			} catch (Exception e) {
				errorString = e.toString();
			}
			return null;
		}

		/**
		 * Runs on the UI thread, so the dialog, toast and view changes here are allowed.
		 */
		protected void onPostExecute(Void unused) {

			dialog.dismiss();

			if (errorString.length() > 0) {
				Toast.makeText(getBaseContext(), errorString,
						Toast.LENGTH_LONG).show();
			} else {
				// Replaces the activity's lists with this search's lists, which the adapter, click
				// listener and image loader below read.
				Search.this.subjectList = subjectList;
				Search.this.imageURLList = imageURLList;
				Search.this.numberList = numberList;
				Search.this.placeList = placeList;
				Search.this.pointItemList = pointItemList;
				Search.this.typeList = typeList;
				Search.this.imageList = imageList;

				list = (ListView)findViewById(R.id.list);
				IconicAdapter2 iconicAdapter = new IconicAdapter2(Search.this);
				list.setAdapter(iconicAdapter);
				list.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, final View v,
							int position, long id) {
						// Only rows of type "C" respond. They return DETAIL_VIEW as rtMenuValue
						// and the row's number as rtContentNumValue with RESULT_OK, then close the
						// screen.
						if (typeList.get(position).equals("C")) {
							Uri uri = Uri
									.parse("content://menu/restart");
							Intent intent = new Intent(null, uri);
							intent.putExtra("rtMenuValue", "DETAIL_VIEW");
							intent.putExtra("rtContentNumValue",
									numberList.get(position));
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});

				// Load the list images in the background
				final Runnable loadImage = new Runnable() {
					public void run() {
						// Walks imageURLList by index and reads typeList at the same index, so
						// typeList must be at least as long.
						for (int i = 0; i < imageURLList.size(); i++) {
							Bitmap b = null;

							// Type "C" downloads the row's image URL, "T", "S", "F" and "L" use
							// bundled map icons, and any other type leaves the bitmap null.
							if (typeList.get(i).equals("C")) {
								try {
									b = downloadFile(imageURLList.get(i));
								} catch (Exception e) {

								}
							} else if (typeList.get(i).equals("T")) {
								BitmapDrawable drawable = (BitmapDrawable) getResources()
										.getDrawable(R.drawable.map_icon4);
								b = drawable.getBitmap();
							} else if (typeList.get(i).equals("S")) {
								BitmapDrawable drawable = (BitmapDrawable) getResources()
										.getDrawable(R.drawable.map_icon2);
								b = drawable.getBitmap();
							} else if (typeList.get(i).equals("F")) {
								BitmapDrawable drawable = (BitmapDrawable) getResources()
										.getDrawable(R.drawable.map_icon1);
								b = drawable.getBitmap();
							} else if (typeList.get(i).equals("L")) {
								BitmapDrawable drawable = (BitmapDrawable) getResources()
										.getDrawable(R.drawable.map_icon3);
								b = drawable.getBitmap();
							}

							// Every row gets an entry, null where its image failed or its type is
							// unknown, so later images stay on their rows. imageList is changed on the
							// UI thread, where the adapter reads it.
							final Bitmap image = b;
							mHandler.post(new Runnable() {
								public void run() {
									imageList.add(image);
									list.invalidateViews();
								}
							});
						}
					}
				};
				// Runs on a separate thread because downloadFile blocks on the network; results
				// reach the UI only through mHandler.post.
				Thread thread = new Thread(loadImage);
				thread.start();
			}
		}
	}
}
