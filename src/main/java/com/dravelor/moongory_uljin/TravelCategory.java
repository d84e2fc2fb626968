/*
 * Runs the home screen of a tourist-information app and routes taps to category lists, QR scans
 * and keyword search. onCreate copies a bundled SQLite file to external storage, reads category
 * rows into parallel lists, and wires home buttons that open SearchList with the values at fixed
 * list indexes. A bottom touch strip, or a menu value returned by SearchList, switches among home,
 * scan and search, and currentMode decides what Back does. check cuts a URL from scan text and
 * sends it to a browser screen or to checkURL, while searchKeyword fetches XML results off the UI
 * thread.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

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
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 관광정보 서비스 메인화면
 */
public class TravelCategory extends Activity
{
	/**
	 * Request code for scanner results; onActivityResult accepts a result under this code or under
	 * IntentIntegrator.REQUEST_CODE alike.
	 */
	private static final int QRCODE_SCAN = 20;
	private static final int SEARCH_LOCATION = 11;

	private static final int CONTENTS = 1;
	/**
	 * Request codes for the QR item screen (HOMEPAGE) and the browser screen (WEBBROWSER);
	 * onActivityResult has no branch for either, so whatever those screens return is dropped.
	 */
	private static final int HOMEPAGE = 2;
	private static final int WEBBROWSER = 3; // 웹브라우저

	private static final int MAP = 1;
	/**
	 * Request code for DetailView launches; like HOMEPAGE and WEBBROWSER it has no branch in
	 * onActivityResult. MAP equals 1, the same value as SEARCH_LIST.
	 */
	private static final int DETAIL_VIEW = 10; // 상세보기

	// 화면모드 (0: 홈, 1: QR코드 스캔, 2: 검색, 3: Contact us)
	private int currentMode = 0;

	// 작업 DB
	private static String DB_NAME = "platform.sqlite";
	/**
	 * The asset named DB_NAME is copied to DB_PATH + DB_NAME, and every open reads that same
	 * joined path, so the two parts must change together.
	 */
	private static String DB_PATH = "/sdcard/";

	// 지역, 서브지역
	private String areaString = "";
	/**
	 * Both codes are stored as strings but parsed with Integer.parseInt for every row in loadData;
	 * a non-numeric value throws there, and the whole load ends in its error toast.
	 */
	private String subAreaString = "";

	/**
	 * Header text built in loadData: the area row's title, then a space and the sub-area row's
	 * title.
	 */
	private String titleString = "";

	/**
	 * Set by the search button just before searchKeyword starts, then read by its background
	 * thread to build the query.
	 */
	private String keywordString = "";

	/**
	 * Created during construction on the UI thread, so runnables posted to it from the
	 * image-loading thread run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * String flag holding TRUE or FALSE, set once in onCreate; each rebuild of the home layout
	 * compares it with equals to decide whether the event button shows.
	 */
	private String isEventString = "FALSE";

	/**
	 * Parallel result lists: index i is meant to describe one search hit, but each list grows on
	 * its own per XML tag, so they stay aligned only when every hit carries every tag.
	 * searchKeyword replaces these references with its own lists when a search succeeds.
	 */
	private ArrayList<String> subjectList;
	private ArrayList<String> imageURLList;
	private ArrayList<String> numberList;
	private ArrayList<String> placeList;
	private ArrayList<String> pointItemList;
	/**
	 * Row bitmaps for the search list, appended one per row on the UI thread after the list is
	 * shown; the adapter checks the size because rows are drawn before their images arrive.
	 */
	private ArrayList<Bitmap> imageList;
	private ArrayList<String> typeList;
	/**
	 * Unlike the lists above, these are cleared and filled directly from the background thread in
	 * searchKeyword and are never replaced.
	 */
	private ArrayList<String> busiTypeList;
	private ArrayList<String> themaList;
	private ArrayList<String> upsoList;
	private ArrayList<String> detailUrlList;
	private ArrayList<String> latitudeList;
	private ArrayList<String> longitudeList;
	private ArrayList<String> telList;
	/**
	 * Bound to R.id.list of the search layout only after a search succeeds; the image loader
	 * invalidates it as bitmaps arrive.
	 */
	private ListView list;
	/**
	 * Request code for SearchList; CONTENTS and MAP share the value 1, and onActivityResult treats
	 * any result with code 1 as coming from SearchList.
	 */
	private static final int SEARCH_LIST = 1;

	/**
	 * Feedback settings: a 50 ms vibration, or the click sound at one tenth volume on both
	 * channels, chosen on each tap in playBeepSoundAndVibrate.
	 */
	private static final long VIBRATE_DURATION = 50L;
	private boolean vibrate = true;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean playBeep = true;
	/**
	 * Prepared once in initBeepSound and released in onDestroy; null when preparation failed,
	 * which silences the beep but leaves vibration working.
	 */
	private MediaPlayer mediaPlayer;
	private final OnCompletionListener beepListener = new BeepListener();

	/**
	 * Category rows from loadData, one entry per row in each list at the same index. The home
	 * buttons read fixed indexes up to 13, so at least 14 qualifying rows are needed, or a tap
	 * throws IndexOutOfBoundsException.
	 */
	private ArrayList<Integer> bigList;
	private ArrayList<Integer> middleList;
	private ArrayList<Integer> smallList;
	private ArrayList<String> titleList;
	private ArrayList<Integer> noviewList;

	/**
	 * Count of category rows added by loadData; it equals bigList.size() after a single load.
	 */
	private int listcount = 0;
	private int currentPos = 0;

	/**
	 * Holds 1.0 or 1.5, fixed in onCreate from the screen size; it picks the _720 layouts and
	 * scales the bottom touch strip in onTouchEvent.
	 */
	private double resolutionRatio = 1.0;

	// QR코드 스캔 정보
	private String currentTitle = "";
	/**
	 * Filled from the server's XML in checkURL.doInBackground and read in its onPostExecute.
	 * Values persist across scans, so a tag missing from a later reply leaves the earlier value in
	 * place.
	 */
	private String currentId = "";
	private String currentQRCode = "";
	private String currentContents = "";
	private String currentSeqNo = "";
	private String directURL = "";
	private String currentImageURL = "";

	// 문자열(날짜계산)
	public static long diffOfDate(String begin, String end) throws Exception
	{
		// 일자 포멧(년월일)
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		// 사용자가 입력한 일자문자열을 일자로 변환
		Date beginDate = formatter.parse(begin);
		// SimpleDateFormat is lenient by default, so out-of-range parts such as day 32 roll into
		// the next month instead of failing; text that cannot be parsed throws ParseException to
		// the caller.
		Date endDate = formatter.parse(end);

		// 일자를 밀리초로 변환
		long beginTime = beginDate.getTime();
		// getTime gives milliseconds for midnight of each parsed day in the default time zone. For
		// two days three days apart the difference is 259,200,000 ms, and dividing by 86,400,000
		// gives 3; an end before the begin gives a negative count, and integer division drops any
		// remainder.
		long endTime = endDate.getTime();

		// 일자차이를 일자수로 치환(24시간 60분 60초 1000 => 24시간) 단위 통일(1일단위)
		// 1000밀리세컨 = 1초, 60초 = 1분, 60분 = 한시간, 24시간 = 하루
		return (endTime - beginTime) / (1000 * 60 * 60 * 24);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Order matters here: the layout first so that findViewById works, then the lists, the
		// beep, and loadData, which fills the category lists that every button listener below
		// indexes into.
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Raw pixel size of the default display in its current orientation; the checks below
		// compare exact values.
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Only two size families get the 1.5 ratio: a width of 720 to 800 with a height of 1280
		// (for example 720 x 1280), or exactly 800 x 1232. Every other size, such as 480 x 800,
		// stays at 1.0.
		if (width >= 720 && width <= 800 && height == 1280)
		{
			resolutionRatio = 1.5;
		}
		else if (width == 800 && height == 1232)
		{
			resolutionRatio = 1.5;
		}

		// Exact equality with 1.5 holds because resolutionRatio is only ever assigned the literals
		// 1.0 and 1.5.
		if (resolutionRatio == 1.5)
		{
			setContentView(R.layout.travel_category3_720);
		}
		else
		{
			setContentView(R.layout.travel_category3);
		}

		// Fixed area and sub-area codes that loadData uses to pick the two header rows.
		areaString = "18";
		subAreaString = "2";

		// 검색 결과 목록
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

		// initBeepSound must run before any tap can call playBeepSoundAndVibrate; loadData comes
		// next, so the category lists are filled before the buttons can be clicked.
		initBeepSound();

		// 작업 DB Data Load
		loadData();

		// 이벤트 기간 확인
		try
		{
			// Today is formatted in the same yyyyMMdd form as the window bounds, so diffOfDate
			// parses all three alike.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

			String currentDate = sdf.format(new Date());
			String startDate = "20130104";
			String endDate = "20130203";

			// previousDays is start minus today and remainingDays is end minus today, both in
			// whole days. The event applies when the start is today or earlier (previousDays <= 0)
			// and the end is today or later (remainingDays >= 0), so both bounds are inclusive.
			long previousDays = diffOfDate(currentDate, startDate);
			long remainingDays = diffOfDate(currentDate, endDate);

			if (previousDays <= 0 && remainingDays >= 0)
			{
				// intent로 다른 액티비티 호출
				Intent intent = new Intent(this, Event.class);
				// Inside the window the Event screen opens at once over the home screen, and the
				// flag lets later layout rebuilds show the button again.
				startActivity(intent);

				isEventString = "TRUE";

				// The button gets its listener only here, in the same branch that makes it
				// visible.
				ImageView eventButton = (ImageView) findViewById(R.id.event_button);
				eventButton.setVisibility(View.VISIBLE);

				eventButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// intent로 다른 액티비티 호출
						Intent intent = new Intent(TravelCategory.this, Event.class);
						startActivity(intent);
					}
				});
			}
			else
			{
				// Outside the window the button is hidden. Any exception above is swallowed, which
				// leaves the button as the layout defines it and the flag at FALSE.
				isEventString = "FALSE";

				ImageView eventButton = (ImageView) findViewById(R.id.event_button);
				eventButton.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
		}

		// Each button sends SearchList the big, middle and small codes and the title at one fixed
		// index of the category lists; the index is read at click time, not when the listener is
		// created.
		TextView button01 = (TextView) findViewById(R.id.button01);
		button01.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(0)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(0)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(0)));
				i.putExtra("etTitleValue", titleList.get(0));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button02 = (TextView) findViewById(R.id.button02);
		button02.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(1)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(1)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(1)));
				i.putExtra("etTitleValue", titleList.get(1));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		// Button order and list index differ: button03 reads index 12 and button04 reads index 8,
		// so which category each button opens depends on the order in which the cursor returned
		// rows.
		TextView button03 = (TextView) findViewById(R.id.button03);
		button03.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(12)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(12)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(12)));
				i.putExtra("etTitleValue", titleList.get(12));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button04 = (TextView) findViewById(R.id.button04);
		button04.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(8)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(8)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(8)));
				i.putExtra("etTitleValue", titleList.get(8));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button05 = (TextView) findViewById(R.id.button05);
		button05.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(2)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(2)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(2)));
				i.putExtra("etTitleValue", titleList.get(2));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button06 = (TextView) findViewById(R.id.button06);
		button06.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(3)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(3)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(3)));
				i.putExtra("etTitleValue", titleList.get(3));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button07 = (TextView) findViewById(R.id.button07);
		button07.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(4)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(4)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(4)));
				i.putExtra("etTitleValue", titleList.get(4));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button08 = (TextView) findViewById(R.id.button08);
		button08.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(5)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(5)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(5)));
				i.putExtra("etTitleValue", titleList.get(5));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button09 = (TextView) findViewById(R.id.button09);
		button09.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(6)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(6)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(6)));
				i.putExtra("etTitleValue", titleList.get(6));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button10 = (TextView) findViewById(R.id.button10);
		button10.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(7)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(7)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(7)));
				i.putExtra("etTitleValue", titleList.get(7));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button11 = (TextView) findViewById(R.id.button11);
		button11.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(9)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(9)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(9)));
				i.putExtra("etTitleValue", titleList.get(9));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button12 = (TextView) findViewById(R.id.button12);
		button12.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				// button12 is the only home button that does not read the category lists; it sends
				// fixed codes and a fixed title.
				i.putExtra("etAreaValue", "18");
				i.putExtra("etSubAreaValue", "2");
				i.putExtra("etCategoryValue", "17");
				i.putExtra("etTitleValue", "촬영지");
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button13 = (TextView) findViewById(R.id.button13);
		button13.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(10)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(10)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(10)));
				i.putExtra("etTitleValue", titleList.get(10));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button14 = (TextView) findViewById(R.id.button14);
		button14.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(11)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(11)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(11)));
				i.putExtra("etTitleValue", titleList.get(11));
				startActivityForResult(i, SEARCH_LIST);
			}
		});

		TextView button15 = (TextView) findViewById(R.id.button15);
		button15.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(TravelCategory.this, SearchList.class);
				// 검색파라미터
				i.putExtra("etParentValue", "1");
				i.putExtra("etAreaValue", String.valueOf(bigList.get(13)));
				i.putExtra("etSubAreaValue", String.valueOf(middleList.get(13)));
				i.putExtra("etCategoryValue", String.valueOf(smallList.get(13)));
				i.putExtra("etTitleValue", titleList.get(13));
				startActivityForResult(i, SEARCH_LIST);
			}
		});
	}

	// 작업 DB 파일이 열리는지 확인
	private boolean checkDataBase()
	{
		// Returns true only if the file at DB_PATH + DB_NAME opens read-only; any SQLiteException
		// is swallowed and reported as false.
		SQLiteDatabase checkDB = null;

		try
		{
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		}
		catch (SQLiteException e)
		{
		}

		if (checkDB != null)
		{
			// The probe handle is closed at once; only whether it opened matters.
			checkDB.close();
		}

		return checkDB != null;
	}

	// assets의 작업 DB 파일을 DB_PATH로 복사
	private void copyDataBase() throws IOException
	{
		// Copies bytes from the asset stream to DB_PATH + DB_NAME, replacing any file already
		// there, because FileOutputStream truncates the file when it opens it.
		InputStream myInput = getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop; each pass holds up to
		// 1024 bytes, and only length bytes are written.
		while ((length = myInput.read(buffer)) > 0)
		{
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Always copies and never checks whether a copy already exists. Any IOException is rethrown
	 * with a fixed message, so the original cause is not carried on.
	 */
	public void createDataBase() throws IOException
	{
		try
		{
			copyDataBase();
		}
		catch (IOException e)
		{
			throw new IOException("Error copying database");
		}
	}

	// 작업 DB에서 메뉴 목록을 읽어온다
	public void loadData()
	{
		// The copy runs first. If it fails, the toast shows, but the open below is still attempted
		// against whatever file is at that path.
		try
		{
			createDataBase();
		}
		catch (IOException e)
		{
			Toast.makeText(this, "DB 파일을 생성할 수 없습니다.", Toast.LENGTH_LONG).show();
		}

		// The counter resets but the category lists are not cleared, so the method is meant to run
		// once per activity instance; a second call would append every row again.
		listcount = 0;

		try
		{
			// Read-only open of the copied file. If anything below throws, the catch shows the
			// exception text, and the lists keep only the rows read so far.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
			// Selects all columns of travel with no filter or ordering; rows are filtered in Java
			// below, and the cursor's row order decides the list indexes.
			Cursor cursor = db.query("travel", new String[] { "*" }, null, null, null, null, null);
			// startManagingCursor ties the cursor to the activity lifecycle, so it is not closed
			// explicitly here.
			startManagingCursor(cursor);

			while (cursor.moveToNext())
			{
				// Columns are read by position, so the travel table must keep big, middle, small,
				// title and noview as its first five columns, in that order.
				int big = cursor.getInt(0);
				int middle = cursor.getInt(1);
				int small = cursor.getInt(2);
				String title = cursor.getString(3);
				int noview = cursor.getInt(4);

				// 지역 타이틀
				if (big == Integer.parseInt(areaString) && middle == 0 && small == 0 && noview == 0)
				{
					// An area row carries the area code, zero middle and small codes, and noview
					// 0; its title starts the header.
					titleString = title;
				}

				// 서브지역 타이틀
				if (big == Integer.parseInt(areaString) && middle == Integer.parseInt(subAreaString) && small == 0 && noview == 0)
				{
					// The header is pushed to R.id.title only here, so it includes the area title
					// only if the area row came before the sub-area row in the cursor. With an
					// area titled Foo and a sub-area titled Bar in that order, the header reads
					// Foo Bar.
					titleString = titleString + " " + title;
					((TextView) findViewById(R.id.title)).setText(titleString);
				}

				// 카테고리 목록
				if (big != 0 && middle != 0 && small != 0 && noview == 0)
				{
					// A category row needs all three codes non-zero and noview 0. Rows with noview
					// set are skipped, so noviewList only ever holds 0.
					bigList.add(big);
					middleList.add(middle);
					smallList.add(small);
					titleList.add(title);
					noviewList.add(noview);
					listcount++;
				}
			}

			// The database is closed after the loop; an exception anywhere above skips this close
			// and goes straight to the toast.
			if (db != null)
			{
				db.close();
			}
		}
		catch (Exception e)
		{
			Toast.makeText(this, "ERROR IN CODE:" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	// 데이터 원격 Loading (네트워크에서 이미지 가져오는부분)
	Bitmap downloadFile(String imageUrl)
	{
		// Returns the decoded bitmap, or null when the connection or the read fails with
		// IOException, or when BitmapFactory cannot decode the bytes.
		Bitmap bitmap = null;
		URL url = null;
		try
		{
			// A malformed URL is only logged and leaves url null. openConnection then throws
			// NullPointerException, which is not an IOException and so passes to the caller; the
			// image loader's catch absorbs it.
			url = new URL(imageUrl);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		try
		{
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			conn.getContentLength();

			InputStream is = conn.getInputStream();

			// decodeStream consumes the response body and returns null, rather than throwing, when
			// the data is not an image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	protected void onDestroy()
	{
		// The beep player is released with the activity, and the field is nulled so that
		// playBeepSoundAndVibrate skips it.
		super.onDestroy();

		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	// 백버튼
	@Override
	public void onBackPressed()
	{
		// Modes 2 (search) and 3 (contact) return to home; mode 0 (home) and mode 1 (after a scan)
		// finish the activity.
		if (currentMode == 2 || currentMode == 3)
		{
			// setContentView discards the current views, so the event button and every home button
			// listener must be set again on the new layout; this block repeats onCreate's wiring
			// for that reason.
			if (resolutionRatio == 1.5)
			{
				setContentView(R.layout.travel_category3_720);
			}
			else
			{
				setContentView(R.layout.travel_category3);
			}

			// The event window is not recomputed here; the flag saved in onCreate decides.
			if (isEventString.equals("TRUE"))
			{
				ImageView eventButton = (ImageView) findViewById(R.id.event_button);
				eventButton.setVisibility(View.VISIBLE);

				eventButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// intent로 다른 액티비티 호출
						Intent intent = new Intent(TravelCategory.this, Event.class);
						startActivity(intent);
					}
				});
			}
			else
			{
				ImageView eventButton = (ImageView) findViewById(R.id.event_button);
				eventButton.setVisibility(View.GONE);
			}

			TextView button01 = (TextView) findViewById(R.id.button01);
			button01.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(0)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(0)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(0)));
					i.putExtra("etTitleValue", titleList.get(0));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button02 = (TextView) findViewById(R.id.button02);
			button02.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(1)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(1)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(1)));
					i.putExtra("etTitleValue", titleList.get(1));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button03 = (TextView) findViewById(R.id.button03);
			button03.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(12)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(12)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(12)));
					i.putExtra("etTitleValue", titleList.get(12));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button04 = (TextView) findViewById(R.id.button04);
			button04.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(8)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(8)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(8)));
					i.putExtra("etTitleValue", titleList.get(8));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button05 = (TextView) findViewById(R.id.button05);
			button05.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(2)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(2)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(2)));
					i.putExtra("etTitleValue", titleList.get(2));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button06 = (TextView) findViewById(R.id.button06);
			button06.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(3)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(3)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(3)));
					i.putExtra("etTitleValue", titleList.get(3));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button07 = (TextView) findViewById(R.id.button07);
			button07.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(4)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(4)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(4)));
					i.putExtra("etTitleValue", titleList.get(4));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button08 = (TextView) findViewById(R.id.button08);
			button08.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(5)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(5)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(5)));
					i.putExtra("etTitleValue", titleList.get(5));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button09 = (TextView) findViewById(R.id.button09);
			button09.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(6)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(6)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(6)));
					i.putExtra("etTitleValue", titleList.get(6));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button10 = (TextView) findViewById(R.id.button10);
			button10.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(7)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(7)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(7)));
					i.putExtra("etTitleValue", titleList.get(7));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button11 = (TextView) findViewById(R.id.button11);
			button11.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(9)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(9)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(9)));
					i.putExtra("etTitleValue", titleList.get(9));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button12 = (TextView) findViewById(R.id.button12);
			button12.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", "18");
					i.putExtra("etSubAreaValue", "2");
					i.putExtra("etCategoryValue", "17");
					i.putExtra("etTitleValue", "촬영지");
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button13 = (TextView) findViewById(R.id.button13);
			button13.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(10)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(10)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(10)));
					i.putExtra("etTitleValue", titleList.get(10));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button14 = (TextView) findViewById(R.id.button14);
			button14.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(11)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(11)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(11)));
					i.putExtra("etTitleValue", titleList.get(11));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			TextView button15 = (TextView) findViewById(R.id.button15);
			button15.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(TravelCategory.this, SearchList.class);
					// 검색파라미터
					i.putExtra("etParentValue", "1");
					i.putExtra("etAreaValue", String.valueOf(bigList.get(13)));
					i.putExtra("etSubAreaValue", String.valueOf(middleList.get(13)));
					i.putExtra("etCategoryValue", String.valueOf(smallList.get(13)));
					i.putExtra("etTitleValue", titleList.get(13));
					startActivityForResult(i, SEARCH_LIST);
				}
			});

			// Home mode is restored, so a second Back finishes the activity.
			currentMode = 0;
		}
		else
		{
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Raw touch coordinates in pixels relative to this view. Only ACTION_DOWN is acted on, and
		// the event is always passed on to the superclass afterwards.
		float mx = event.getX();
		float my = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// The bottom strip runs from y 715 to 800 and is split into three cells 160 wide, all
			// scaled by resolutionRatio. At ratio 1.5 the strip spans y 1072.5 to 1200, with home
			// at x 0 to 240, scan at 240 to 480 and search at 480 to 720. A touch on a shared edge
			// such as x = 160 lands in the earlier branch.
			if ((mx >= 0) && (my >= (715 * resolutionRatio)) && (mx <= (160 * resolutionRatio)) && (my <= (800 * resolutionRatio)))
			{
				// Feedback plays before the layout swap; the block then rebuilds home exactly as
				// onBackPressed does.
				playBeepSoundAndVibrate();
				// 홈
				if (resolutionRatio == 1.5)
				{
					setContentView(R.layout.travel_category3_720);
				}
				else
				{
					setContentView(R.layout.travel_category3);
				}

				if (isEventString.equals("TRUE"))
				{
					ImageView eventButton = (ImageView) findViewById(R.id.event_button);
					eventButton.setVisibility(View.VISIBLE);

					eventButton.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// intent로 다른 액티비티 호출
							Intent intent = new Intent(TravelCategory.this, Event.class);
							startActivity(intent);
						}
					});
				}
				else
				{
					ImageView eventButton = (ImageView) findViewById(R.id.event_button);
					eventButton.setVisibility(View.GONE);
				}

				TextView button01 = (TextView) findViewById(R.id.button01);
				button01.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(0)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(0)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(0)));
						i.putExtra("etTitleValue", titleList.get(0));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button02 = (TextView) findViewById(R.id.button02);
				button02.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(1)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(1)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(1)));
						i.putExtra("etTitleValue", titleList.get(1));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button03 = (TextView) findViewById(R.id.button03);
				button03.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(12)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(12)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(12)));
						i.putExtra("etTitleValue", titleList.get(12));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button04 = (TextView) findViewById(R.id.button04);
				button04.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(8)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(8)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(8)));
						i.putExtra("etTitleValue", titleList.get(8));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button05 = (TextView) findViewById(R.id.button05);
				button05.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(2)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(2)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(2)));
						i.putExtra("etTitleValue", titleList.get(2));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button06 = (TextView) findViewById(R.id.button06);
				button06.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(3)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(3)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(3)));
						i.putExtra("etTitleValue", titleList.get(3));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button07 = (TextView) findViewById(R.id.button07);
				button07.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(4)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(4)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(4)));
						i.putExtra("etTitleValue", titleList.get(4));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button08 = (TextView) findViewById(R.id.button08);
				button08.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(5)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(5)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(5)));
						i.putExtra("etTitleValue", titleList.get(5));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button09 = (TextView) findViewById(R.id.button09);
				button09.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(6)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(6)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(6)));
						i.putExtra("etTitleValue", titleList.get(6));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button10 = (TextView) findViewById(R.id.button10);
				button10.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(7)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(7)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(7)));
						i.putExtra("etTitleValue", titleList.get(7));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button11 = (TextView) findViewById(R.id.button11);
				button11.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(9)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(9)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(9)));
						i.putExtra("etTitleValue", titleList.get(9));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button12 = (TextView) findViewById(R.id.button12);
				button12.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", "18");
						i.putExtra("etSubAreaValue", "2");
						i.putExtra("etCategoryValue", "17");
						i.putExtra("etTitleValue", "촬영지");
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button13 = (TextView) findViewById(R.id.button13);
				button13.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(10)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(10)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(10)));
						i.putExtra("etTitleValue", titleList.get(10));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button14 = (TextView) findViewById(R.id.button14);
				button14.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(11)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(11)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(11)));
						i.putExtra("etTitleValue", titleList.get(11));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				TextView button15 = (TextView) findViewById(R.id.button15);
				button15.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						Intent i = new Intent(TravelCategory.this, SearchList.class);
						// 검색파라미터
						i.putExtra("etParentValue", "1");
						i.putExtra("etAreaValue", String.valueOf(bigList.get(13)));
						i.putExtra("etSubAreaValue", String.valueOf(middleList.get(13)));
						i.putExtra("etCategoryValue", String.valueOf(smallList.get(13)));
						i.putExtra("etTitleValue", titleList.get(13));
						startActivityForResult(i, SEARCH_LIST);
					}
				});

				// Returning home resets the mode, so Back finishes the activity instead of
				// rebuilding home again.
				currentMode = 0;
			}
			else if ((mx >= (160 * resolutionRatio)) && (my >= (715 * resolutionRatio)) && (mx <= (320 * resolutionRatio)) && (my <= (800 * resolutionRatio)))
			{
				playBeepSoundAndVibrate();
				// qr code scan
				IntentIntegrator integrator = new IntentIntegrator(this);
				integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
				integrator.setPrompt("Scan");
				integrator.setCameraId(0);
				integrator.setBeepEnabled(false);
				integrator.setBarcodeImageEnabled(false);
				integrator.initiateScan();

				// Mode 1 is only a marker: Back in this mode finishes the activity rather than
				// returning home.
				currentMode = 1;
			}
			else if ((mx >= (320 * resolutionRatio)) && (my >= (715 * resolutionRatio)) && (mx <= (480 * resolutionRatio)) && (my <= (800 * resolutionRatio)))
			{
				// Search swaps in the search layout; the home buttons are gone until home is
				// rebuilt.
				playBeepSoundAndVibrate();
				// search
				if (resolutionRatio == 1.5)
				{
					setContentView(R.layout.search_720);
				}
				else
				{
					setContentView(R.layout.search);
				}

				Button search = (Button) findViewById(R.id.search);
				search.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						EditText editText = (EditText) findViewById(R.id.keyword);
						// Empty input does nothing. Otherwise the keyword is stored in a field
						// before the task starts, because doInBackground reads it from there, not
						// from its parameter.
						if (editText.getText().toString().length() > 0)
						{
							keywordString = editText.getText().toString();
							new searchKeyword().execute("");
						}
					}
				});

				currentMode = 2;

				// The keyword field is focused and the soft keyboard toggled, so typing can start
				// without a further tap; toggleSoftInput flips the keyboard's current state rather
				// than forcing it open.
				EditText editText = (EditText) findViewById(R.id.keyword);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, 0);
			}
		}

		return super.onTouchEvent(event);
	}

	// QR Code OnActivityResult Callback
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Three outcomes are handled: SearchList's menu choice (code SEARCH_LIST), a scanner
		// result (QRCODE_SCAN or the scanner library's REQUEST_CODE), and everything else, which
		// is ignored.
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == SEARCH_LIST)
		{
			// A cancelled SearchList returns nothing to act on, and the current screen stays as it
			// is.
			if (resultCode == RESULT_OK)
			{
				// SearchList에서 선택한 메뉴
				String menuValue = intent.getStringExtra("rtMenuValue");

				// A successful return without rtMenuValue only reloads the home layout and
				// returns.
				if (menuValue == null)
				{
					if (resolutionRatio == 1.5)
					{
						setContentView(R.layout.travel_category3_720);
					}
					else
					{
						setContentView(R.layout.travel_category3);
					}

					return;
				}

				// 홈
				if (menuValue.equals("HOME"))
				{
					// HOME rebuilds the home screen with the same wiring as onCreate.
					playBeepSoundAndVibrate();

					if (resolutionRatio == 1.5)
					{
						setContentView(R.layout.travel_category3_720);
					}
					else
					{
						setContentView(R.layout.travel_category3);
					}

					if (isEventString.equals("TRUE"))
					{
						ImageView eventButton = (ImageView) findViewById(R.id.event_button);
						eventButton.setVisibility(View.VISIBLE);

						eventButton.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// intent로 다른 액티비티 호출
								Intent intent = new Intent(TravelCategory.this, Event.class);
								startActivity(intent);
							}
						});
					}
					else
					{
						ImageView eventButton = (ImageView) findViewById(R.id.event_button);
						eventButton.setVisibility(View.GONE);
					}

					TextView button01 = (TextView) findViewById(R.id.button01);
					button01.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(0)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(0)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(0)));
							i.putExtra("etTitleValue", titleList.get(0));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button02 = (TextView) findViewById(R.id.button02);
					button02.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(1)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(1)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(1)));
							i.putExtra("etTitleValue", titleList.get(1));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button03 = (TextView) findViewById(R.id.button03);
					button03.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(12)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(12)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(12)));
							i.putExtra("etTitleValue", titleList.get(12));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button04 = (TextView) findViewById(R.id.button04);
					button04.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(8)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(8)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(8)));
							i.putExtra("etTitleValue", titleList.get(8));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button05 = (TextView) findViewById(R.id.button05);
					button05.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(2)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(2)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(2)));
							i.putExtra("etTitleValue", titleList.get(2));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button06 = (TextView) findViewById(R.id.button06);
					button06.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(3)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(3)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(3)));
							i.putExtra("etTitleValue", titleList.get(3));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button07 = (TextView) findViewById(R.id.button07);
					button07.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(4)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(4)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(4)));
							i.putExtra("etTitleValue", titleList.get(4));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button08 = (TextView) findViewById(R.id.button08);
					button08.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(5)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(5)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(5)));
							i.putExtra("etTitleValue", titleList.get(5));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button09 = (TextView) findViewById(R.id.button09);
					button09.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(6)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(6)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(6)));
							i.putExtra("etTitleValue", titleList.get(6));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button10 = (TextView) findViewById(R.id.button10);
					button10.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(7)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(7)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(7)));
							i.putExtra("etTitleValue", titleList.get(7));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button11 = (TextView) findViewById(R.id.button11);
					button11.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(9)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(9)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(9)));
							i.putExtra("etTitleValue", titleList.get(9));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button12 = (TextView) findViewById(R.id.button12);
					button12.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", "18");
							i.putExtra("etSubAreaValue", "2");
							i.putExtra("etCategoryValue", "17");
							i.putExtra("etTitleValue", "촬영지");
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button13 = (TextView) findViewById(R.id.button13);
					button13.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(10)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(10)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(10)));
							i.putExtra("etTitleValue", titleList.get(10));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button14 = (TextView) findViewById(R.id.button14);
					button14.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(11)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(11)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(11)));
							i.putExtra("etTitleValue", titleList.get(11));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					TextView button15 = (TextView) findViewById(R.id.button15);
					button15.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(TravelCategory.this, SearchList.class);
							// 검색파라미터
							i.putExtra("etParentValue", "1");
							i.putExtra("etAreaValue", String.valueOf(bigList.get(13)));
							i.putExtra("etSubAreaValue", String.valueOf(middleList.get(13)));
							i.putExtra("etCategoryValue", String.valueOf(smallList.get(13)));
							i.putExtra("etTitleValue", titleList.get(13));
							startActivityForResult(i, SEARCH_LIST);
						}
					});

					currentMode = 0;
				}
				else if (menuValue.equals("QRCODE"))
				{
					// QRCODE starts the scanner just as the scan cell of the bottom strip does.
					playBeepSoundAndVibrate();

					IntentIntegrator integrator = new IntentIntegrator(this);
					integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
					integrator.setPrompt("Scan");
					integrator.setCameraId(0);
					integrator.setBeepEnabled(false);
					integrator.setBarcodeImageEnabled(false);
					integrator.initiateScan();

					currentMode = 1;
				}
				// 검색
				else if (menuValue.equals("SEARCH"))
				{
					// SEARCH shows the search layout and the keyboard just as the search cell of
					// the bottom strip does.
					playBeepSoundAndVibrate();

					if (resolutionRatio == 1.5)
					{
						setContentView(R.layout.search_720);
					}
					else
					{
						setContentView(R.layout.search);
					}

					Button search = (Button) findViewById(R.id.search);
					search.setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							EditText editText = (EditText) findViewById(R.id.keyword);
							if (editText.getText().toString().length() > 0)
							{
								keywordString = editText.getText().toString();
								new searchKeyword().execute("");
							}
						}
					});

					currentMode = 2;

					EditText editText = (EditText) findViewById(R.id.keyword);
					editText.setFocusable(true);
					editText.setFocusableInTouchMode(true);
					editText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, 0);
				}
				// Contact US
				else if (menuValue.equals("CONTACT_US"))
				{
					// CONTACT_US only records mode 3, so Back returns home; the layout is not
					// changed here. Any other menu value is ignored.
					playBeepSoundAndVibrate();
					currentMode = 3;
				}
			}
		}
		else if (requestCode == QRCODE_SCAN || requestCode == IntentIntegrator.REQUEST_CODE)
		{
			// Cancelled scans fall through with no change.
			if (resultCode == RESULT_OK)
			{
				// parseActivityResult turns the intent extras into an IntentResult, whose
				// getContents is the decoded text or null.
				IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
				String contents = scanResult.getContents();

				// 스캔 결과가 없으면 메인화면으로
				if (contents == null)
				{
					if (resolutionRatio == 1.5)
					{
						setContentView(R.layout.travel_category3_720);
					}
					else
					{
						setContentView(R.layout.travel_category3);
					}

					return;
				}

				// check reduces the scanned text to a URL and chooses where to send it.
				check(contents);
			}
		}
	}

	private void initBeepSound()
	{
		// Builds the player only once: when playBeep is true and no player exists yet.
		if (playBeep && mediaPlayer == null)
		{
			// App에서 나는 소리에 대한 값을 조절한다(STREAM_MUSIC)
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// The volume keys are routed to the music stream, the same stream the beep plays on.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.click);
			try
			{
				// The descriptor covers the resource's slice of a larger file, hence the start
				// offset and length; it is closed once the data source is set.
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// prepare is synchronous, so the player is ready before the first tap calls start.
				mediaPlayer.prepare();
			}
			catch (IOException e)
			{
				// On failure the field goes back to null, which later disables the sound but not
				// the vibration.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Manages beeps and vibrations.
	 */
	private void playBeepSoundAndVibrate()
	{
		// Volumes are read on each call, so changes made while the app is open take effect on the
		// next tap.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 벨소리 또는 미디어 볼륨이 0이면 진동
		boolean ringAudible = audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0;
		boolean musicAudible = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0;

		// Vibrates when either the ringer or the music volume is zero; only when both are audible
		// does the click play. For example, ringer 5 and music 0 gives a vibration.
		if (!ringAudible || !musicAudible)
		{
			// 진동
			if (vibrate)
			{
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
		else
		{
			// 소리나는조건
			if (playBeep && mediaPlayer != null)
			{
				// start plays from the beginning because BeepListener rewinds the player after
				// each completion.
				mediaPlayer.start();
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private static class BeepListener implements OnCompletionListener
	{
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			// Rewinding on completion leaves the player ready for the next start to play from the
			// first sample.
			mediaPlayer.seekTo(0);
		}
	}

	/**
	 * Adapter over titleList, the category titles from loadData; getView inflates a fresh row on
	 * every call and ignores the recycled view.
	 */
	class IconicAdapter extends ArrayAdapter
	{
		Activity context;

		IconicAdapter(Activity context)
		{
			// The base adapter holds the same titleList reference, so its count follows that list.
			super(context, R.layout.travel_category_item, titleList);
			this.context = context;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			LayoutInflater inflater = context.getLayoutInflater();
			View row = null;

			// The row layout follows the screen: the _720 row for ratio 1.5, the normal row
			// otherwise.
			if (resolutionRatio != 1.5)
			{
				row = inflater.inflate(R.layout.travel_category_item, null);
			}
			else
			{
				row = inflater.inflate(R.layout.travel_category_item_720, null);
			}

			((TextView) row.findViewById(R.id.list_txt_name)).setText(titleList.get(position));

			return (row);
		}
	}

	//
	// QR Code SCAN URL Check
	//
	private class checkURL extends AsyncTask<String, Void, Void>
	{
		/**
		 * Executed from check with two parameters: the query part of the scanned URL, starting
		 * with '?', and the full scanned URL. The dialog is built when the task object is created,
		 * which happens on the UI thread in check.
		 */
		private ProgressDialog dialog = new ProgressDialog(TravelCategory.this);
		String scannedURL = "";
		String errorString = "";

		@Override
		protected void onPreExecute()
		{
			dialog.setMessage("QR코드 스캔 정보 로딩 중...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... param)
		{
			// param[0] already starts with '?', because check cuts it one character before the end
			// of the matched prefix, so this concatenation forms a complete query URL.
			String fullURL = "http://www.corp.example/qrcode/app_get_view.asp" + param[0];
			Log.i("QRCODE_SCAN!!!!!", fullURL);

			scannedURL = param[1];

			BasicHttpParams httpParameters = new BasicHttpParams();

			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet get = new HttpGet(fullURL);
			String responseBody = "";

			try
			{
				HttpResponse get_response = client.execute(get);
				// The whole body is read as UTF-8 text. On failure errorString holds the
				// exception, and parsing still runs on the empty body, which may replace
				// errorString with the parser's own error.
				responseBody = EntityUtils.toString(get_response.getEntity(), "UTF-8");
			}
			catch (Exception e)
			{
				errorString = e.toString();
			}

			XmlPullParserFactory factory;

			try
			{
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				// Pull parsing walks the reply event by event and acts only on start tags with
				// known names; nextText reads the element's text and leaves the parser on its end
				// tag.
				xpp.setInput(new StringReader(responseBody));
				int eventType = xpp.getEventType();

				// 입력된 소스가 있는동안 계속 루프
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					if (eventType == XmlPullParser.START_DOCUMENT)
					{
						System.out.println("Start document");
					}
					else if (eventType == XmlPullParser.END_DOCUMENT)
					{
						System.out.println("End document");
					}
					else if (eventType == XmlPullParser.START_TAG)
					{
						// Each known tag overwrites one activity field, so if a tag repeats, the
						// last occurrence wins. The type tag is recognised, but its value is not
						// stored.
						if (xpp.getName().equals("title"))
						{
							currentTitle = xpp.nextText();
						}
						else if (xpp.getName().equals("type"))
						{
						}
						else if (xpp.getName().equals("id"))
						{
							currentId = xpp.nextText();
						}
						else if (xpp.getName().equals("seqno"))
						{
							currentSeqNo = xpp.nextText();
						}
						else if (xpp.getName().equals("qrcode"))
						{
							currentQRCode = xpp.nextText();
						}
						else if (xpp.getName().equals("content"))
						{
							currentContents = xpp.nextText();
						}
						else if (xpp.getName().equals("DirectURL"))
						{
							directURL = xpp.nextText();
						}
						else if (xpp.getName().equals("img_url"))
						{
							currentImageURL = xpp.nextText();
						}
					}
					else if (eventType == XmlPullParser.END_TAG)
					{
						System.out.println("End tag " + xpp.getName());
					}

					eventType = xpp.next();
				}// END OF WHILE
			}
			catch (Exception e)
			{
				errorString = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param)
		{
			// Runs on the UI thread after doInBackground, so it can start activities and show
			// toasts.
			dialog.dismiss();

			// 요청이나 해석이 실패하면 이전 스캔의 내용이 남아 있으므로 오류만 보여준다
			if (errorString.length() > 0)
			{
				Toast.makeText(TravelCategory.this.getBaseContext(), errorString, Toast.LENGTH_LONG).show();
				return;
			}

			// Empty contents with no error leave the screen unchanged. Contents longer than 58
			// characters are tested against known URL prefixes; shorter ones are either the NONE
			// marker or are opened in the browser screen.
			if (currentContents.length() > 0)
			{
				// 58 is the length of each popuplist prefix compared below, ending in num=, and 62
				// is the length of the mobile-web prefix, ending in &num=; what follows each
				// prefix begins with the item number.
				if (currentContents.length() > 58)
				{
					String prefixStr = "";
					String prefixStr2 = "";
					String postStr = "";
					String postStr2 = "";
					int totalTokenNum = 1;
					int totalTokenNum2 = 1;

					try
					{
						// If contents has 59 to 62 characters, substring(0, 62) throws after the
						// 58-character split is done, so prefixStr and postStr are set, but
						// prefixStr2 and postStr2 stay empty and the mobile-web branch cannot
						// match.
						prefixStr = currentContents.substring(0, 58); // 0~58
						postStr = currentContents.substring(58, currentContents.length()); // 58~...
						prefixStr2 = currentContents.substring(0, 62); // 0~62
						postStr2 = currentContents.substring(62, currentContents.length()); // 62~...
					}
					catch (Exception e)
					{
						Log.e("", e.toString());
					}

					// '=' 개수로 파라미터 수를 센다
					for (int idx = 0; idx < postStr.length(); idx++)
					{
						char tempChar = postStr.charAt(idx);

						if (tempChar == '=')
							totalTokenNum++;
					}

					// The same count over the text after the 62-character prefix, used only by the
					// mobile-web branch.
					for (int idx = 0; idx < postStr2.length(); idx++)
					{
						char tempChar2 = postStr2.charAt(idx);

						if (tempChar2 == '=')
							totalTokenNum2++;
					}

					// Worked case: with the popuplist1 prefix followed by 123&cat=5&info_num=9,
					// postStr holds two '=', so totalTokenNum is 3. The first split leaves postStr
					// as 123 and searchString1 as cat=5&info_num=9; since 3 > 2 it splits again
					// into cat=5 and info_num=9; 3 > 3 is false, so there is no third split, and
					// DETAIL_VIEW opens with 123.
					if (prefixStr.equals("http://www.corp.example/products/goods/popuplist1.asp?num="))
					{
						int paramStart1 = 0;
						int paramStart2 = 0;
						int paramStart3 = 0;

						String searchString1 = "";
						String searchString2 = "";
						String searchString3 = "";

						String catGrpCode = "";
						String infoItemCode = "";
						String hitNumber = "";

						for (int idx = 0; idx < postStr.length(); idx++)
						{
							char tempChar = postStr.charAt(idx);

							if (tempChar == '&')
							{
								paramStart1 = idx + 1; // 첫번째 '&' 다음 위치
								searchString1 = postStr.substring(paramStart1, postStr.length()); // '&' 이후의 문자열
								postStr = postStr.substring(0, paramStart1 - 1); // '&' 이전의 값만 남긴다
								break;
							}
						}

						// A second split is tried only when at least two '=' follow the prefix;
						// with num and just one more parameter, searchString1 keeps its whole
						// text.
						if (totalTokenNum > 2)
						{
							for (int idx2 = 0; idx2 < searchString1.length(); idx2++)
							{
								char tempChar2 = searchString1.charAt(idx2);
								if (tempChar2 == '&')
								{
									paramStart2 = idx2 + 1;
									searchString2 = searchString1.substring(paramStart2, searchString1.length());
									searchString1 = searchString1.substring(0, paramStart2 - 1);
									break;
								}
							}
						}

						if (totalTokenNum > 3)
						{
							for (int idx3 = 0; idx3 < searchString2.length(); idx3++)
							{
								char tempChar3 = searchString2.charAt(idx3);
								if (tempChar3 == '&')
								{
									paramStart3 = idx3 + 1;
									searchString3 = searchString2.substring(paramStart3, searchString2.length());
									searchString2 = searchString2.substring(0, paramStart3 - 1);
									break;
								}
							}
						}

						// A value is extracted only when the text is longer than its key, so cat=
						// with no value leaves catGrpCode empty.
						if (searchString1.length() > 4)
						{
							if (searchString1.substring(0, 4).equals("cat="))
							{
								catGrpCode = searchString1.substring(4, searchString1.length());
							}
						}

						if (searchString2.length() > 9)
						{
							if (searchString2.substring(0, 9).equals("info_num="))
							{
								infoItemCode = searchString2.substring(9, searchString2.length());
							}
						}

						if (searchString3.length() > 9)
						{
							if (searchString3.substring(0, 9).equals("info_num="))
							{
								hitNumber = searchString3.substring(9, searchString3.length());
							}
						}

						// The number before the first '&' becomes the content number for
						// DetailView; with no '&', the whole remainder is used.
						setQrcode("DETAIL_VIEW", postStr);
					}
					else if (prefixStr.equals("http://www.corp.example/products/goods/popuplist2.asp?num="))
					{
						int paramStart1 = 0;
						int paramStart2 = 0;
						int paramStart3 = 0;

						String searchString1 = "";
						String searchString2 = "";
						String searchString3 = "";

						String catGrpCode = "";
						String infoItemCode = "";
						String hitNumber = "";

						for (int idx = 0; idx < postStr.length(); idx++)
						{
							char tempChar = postStr.charAt(idx);

							if (tempChar == '&')
							{
								paramStart1 = idx + 1; // 첫번째 '&' 다음 위치
								searchString1 = postStr.substring(paramStart1, postStr.length()); // '&' 이후의 문자열
								postStr = postStr.substring(0, paramStart1 - 1); // '&' 이전의 값만 남긴다
								break; // 첫번째로 &가 등장하는 위치에서 끝낸다
							}
						}

						if (totalTokenNum > 2)
						{
							for (int idx2 = 0; idx2 < searchString1.length(); idx2++)
							{
								char tempChar2 = searchString1.charAt(idx2);
								if (tempChar2 == '&')
								{
									paramStart2 = idx2 + 1;
									searchString2 = searchString1.substring(paramStart2, searchString1.length());
									searchString1 = searchString1.substring(0, paramStart2 - 1);
									break;
								}
							}
						}

						if (totalTokenNum > 3)
						{
							for (int idx3 = 0; idx3 < searchString2.length(); idx3++)
							{
								char tempChar3 = searchString2.charAt(idx3);
								if (tempChar3 == '&')
								{
									paramStart3 = idx3 + 1;
									searchString3 = searchString2.substring(paramStart3, searchString2.length());
									searchString2 = searchString2.substring(0, paramStart3 - 1);
									break;
								}
							}
						}

						if (searchString1.length() > 4)
						{
							if (searchString1.substring(0, 4).equals("cat="))
							{
								catGrpCode = searchString1.substring(4, searchString1.length());
							}
						}

						if (searchString2.length() > 9)
						{
							if (searchString2.substring(0, 9).equals("info_num="))
							{
								infoItemCode = searchString2.substring(9, searchString2.length());
							}
						}

						if (searchString3.length() > 9)
						{
							if (searchString3.substring(0, 9).equals("info_num="))
							{
								hitNumber = searchString3.substring(9, searchString3.length());
							}
						}

						setQrcode("DETAIL_VIEW", postStr);
					}
					else if (prefixStr.equals("http://www.corp.example/products/goods/popuplist3.asp?num="))
					{
						// The popuplist3 form needs only the number, so it stops after the first
						// split.
						int paramStart1 = 0;

						String searchString1 = "";

						for (int idx = 0; idx < postStr.length(); idx++)
						{
							char tempChar = postStr.charAt(idx);

							if (tempChar == '&')
							{
								paramStart1 = idx + 1; // 첫번째 '&' 다음 위치
								searchString1 = postStr.substring(paramStart1, postStr.length()); // '&' 이후의 문자열
								postStr = postStr.substring(0, paramStart1 - 1); // '&' 이전의 값만 남긴다
								break;
							}
						}

						setQrcode("DETAIL_VIEW", postStr);
					}
					else if (prefixStr2.equals("http://m.corp.example/detail_view_mobileweb.asp?catView=T&num="))
					{
						int paramStart1 = 0;
						int paramStart2 = 0;
						int paramStart3 = 0;

						String searchString1 = "";
						String searchString2 = "";
						String searchString3 = "";

						String catGrpCode = "";
						String infoItemCode = "";
						String hitNumber = "";

						// The same splitting as in the popuplist branches, but on the text after
						// the 62-character prefix, with its own '=' count.
						for (int idx = 0; idx < postStr2.length(); idx++)
						{
							char tempChar = postStr2.charAt(idx);

							if (tempChar == '&')
							{
								paramStart1 = idx + 1; // 첫번째 '&' 다음 위치
								searchString1 = postStr2.substring(paramStart1, postStr2.length()); // '&' 이후의 문자열
								postStr2 = postStr2.substring(0, paramStart1 - 1); // '&' 이전의 값만 남긴다
								break; // 첫번째로 &가 등장하는 위치에서 끝낸다
							}
						}

						if (totalTokenNum2 > 2)
						{
							for (int idx2 = 0; idx2 < searchString1.length(); idx2++)
							{
								char tempChar2 = searchString1.charAt(idx2);
								if (tempChar2 == '&')
								{
									paramStart2 = idx2 + 1;
									searchString2 = searchString1.substring(paramStart2, searchString1.length());
									searchString1 = searchString1.substring(0, paramStart2 - 1);
									break;
								}
							}
						}

						if (totalTokenNum2 > 3)
						{
							for (int idx3 = 0; idx3 < searchString2.length(); idx3++)
							{
								char tempChar3 = searchString2.charAt(idx3);
								if (tempChar3 == '&')
								{
									paramStart3 = idx3 + 1;
									searchString3 = searchString2.substring(paramStart3, searchString2.length());
									searchString2 = searchString2.substring(0, paramStart3 - 1);
									break;
								}
							}
						}

						if (searchString1.length() > 4)
						{
							if (searchString1.substring(0, 4).equals("cat="))
							{
								catGrpCode = searchString1.substring(4, searchString1.length());
							}
						}

						if (searchString2.length() > 9)
						{
							if (searchString2.substring(0, 9).equals("info_num="))
							{
								infoItemCode = searchString2.substring(9, searchString2.length());
							}
						}

						if (searchString3.length() > 9)
						{
							if (searchString3.substring(0, 9).equals("info_num="))
							{
								hitNumber = searchString3.substring(9, searchString3.length());
							}
						}

						// A DirectURL from the server that matches the event-page pattern wins
						// over the detail view; the dots in the regex match any character, and .*
						// accepts anything after the path.
						if (directURL.length() > 0)
						{
							if (directURL.matches("http://shop.mall.example/AniEvent/.*"))
							{
								Log.i("==directURL==!!!!!!!!!!!!!!!!!!!", directURL);
								setQrcode("HOMEPAGE_URL", directURL);
								return;
							}
						}

						// Otherwise the item number opens DetailView, as in the other prefix
						// branches.
						setQrcode("DETAIL_VIEW", postStr2);
					}
					else
					{
						// Long contents that match no known prefix go to the in-app browser screen
						// as given.
						Intent i = new Intent(TravelCategory.this, WebBrowser.class);
						i.putExtra("etURLValue", currentContents);
						startActivityForResult(i, WEBBROWSER);
					}
				}
				else
				{
					// NONE marks a reply without a contents URL, so the server-sent DirectURL or
					// the QR item screen is used instead.
					if (currentContents.equals("NONE"))
					{
						if (directURL.length() > 0 && directURL.matches("http://shop.mall.example/AniEvent/.*"))
						{
							Log.i("==directURL==!!!!!!!!!!!!!!!!!!!", directURL);
							setQrcode("HOMEPAGE_URL", directURL);
						}
						else
						{
							// The item screen gets the id, QR code, sequence number and DirectURL
							// from the reply; DirectURL may be empty here.
							Intent i = new Intent(TravelCategory.this, QRCodeItemView.class);
							i.putExtra("etIdValue", currentId);
							i.putExtra("etQrCodeValue", currentQRCode);
							i.putExtra("etSeqNoValue", currentSeqNo);
							i.putExtra("etDirectURLValue", directURL);
							startActivityForResult(i, HOMEPAGE);
						}
					}
					else
					{
						// Short contents other than NONE are handed to the browser screen as they
						// are.
						Intent i = new Intent(TravelCategory.this, WebBrowser.class);
						i.putExtra("etURLValue", currentContents);
						startActivityForResult(i, WEBBROWSER);
					}
				}
			}
		}
	}

	//
	// 실제 QR코드 스캔 결과 처리함수
	public void check(String scanResult)
	{
		// Finds the first URL in the scan text and routes it: the two known view-page prefixes go
		// to checkURL, mall pages to an external viewer, and anything else to the WebBrowser
		// screen. If no URL can be cut out at all, the raw scan text goes to WebBrowser.
		String webURL = "";
		boolean checkIntentVariableValue = true;

		try
		{
			int startURL_position = scanResult.indexOf("http");
			int newLine_position = scanResult.indexOf("\n");

			webURL = scanResult.substring(startURL_position, newLine_position);
		}
		catch (StringIndexOutOfBoundsException e)
		{
			// The flag is reset before each fallback and set again only when one succeeds, so it
			// ends false only if all four tries throw.
			checkIntentVariableValue = false;

			try
			{
				// Second try: from http to the end of the text, used when no newline follows it.
				int startURL_position = scanResult.indexOf("http");
				webURL = scanResult.substring(startURL_position, scanResult.length());
				checkIntentVariableValue = true;
			}
			catch (StringIndexOutOfBoundsException ee3)
			{
				checkIntentVariableValue = false;

				try
				{
					int startURL_position = scanResult.indexOf("www.");
					int newLine_position = scanResult.indexOf("\n");

					webURL = scanResult.substring(startURL_position, newLine_position);
					checkIntentVariableValue = true;
				}
				catch (StringIndexOutOfBoundsException ee2)
				{
					checkIntentVariableValue = false;

					try
					{
						int startURL_position = scanResult.indexOf("www.");
						webURL = scanResult.substring(startURL_position, scanResult.length());
						checkIntentVariableValue = true;
					}
					catch (StringIndexOutOfBoundsException ee1)
					{
						checkIntentVariableValue = false;
					}
				}
			}
		}

		// StringTokenizer
		StringTokenizer token = new StringTokenizer(webURL, "\n");

		while (token.hasMoreElements())
		{
			// '\n'를 기준으로 구분자를 처리함
			String splitStr = token.nextToken();
			String splitStr2 = "";

			try
			{
				// Lines shorter than four characters throw here and are skipped.
				splitStr2 = splitStr.substring(0, 4);

				if (splitStr2.equals("http"))
				{
					webURL = splitStr;
				}
				else
				{
					if (splitStr2.equals("www."))
					{
						webURL = "http://" + splitStr;
					}
				}
			}
			catch (StringIndexOutOfBoundsException e)
			{
			}
		}

		Log.i("SCAN URL", webURL);

		if (checkIntentVariableValue == true)
		{
			if (webURL.length() > 0)
			{
				// Length > 40 (0~39)
				if (webURL.length() > 40)
				{
					// URLs longer than 40 characters are compared against known prefixes; shorter
					// ones go straight to the browser screen.
					Log.i("LENGTH > 40", webURL);

					String prefixStr = ""; // 40자
					String prefixStr2 = ""; // 36자
					String postStr = ""; // 39~
					String postStr2 = ""; // 35~
					String postStr3 = ""; // 55자

					try
					{
						// The cuts of 40 and 36 characters are the lengths of the two view-page
						// prefixes, each ending in '?'; each query is taken from one character
						// earlier, so it keeps the '?'. For a URL of 41 to 54 characters
						// substring(0, 55) throws last, which leaves only postStr3 empty, so the
						// shop-product test cannot match.
						prefixStr = webURL.substring(0, 40);
						prefixStr2 = webURL.substring(0, 36);
						postStr = webURL.substring(39, webURL.length());
						postStr2 = webURL.substring(35, webURL.length());
						postStr3 = webURL.substring(0, 55);
					}
					catch (Exception e)
					{
						Log.e("", e.toString());
					}

					if (prefixStr.equals("http://www.corp.example/qrcode/view.asp?"))
					{
						Log.i("LENGTH > 40", "http://www.corp.example/qrcode/view.asp?");
						// The query part and the full URL go to checkURL, which asks the server
						// what the code points to.
						new checkURL().execute(postStr, webURL);
					}
					else if (prefixStr2.equals("http://www.scan.example/v1/view.asp?"))
					{
						Log.i("LENGTH > 40", "http://www.scan.example/v1/view.asp?");
						new checkURL().execute(postStr2, webURL);
					}
					// 온라인쇼핑몰
					else if (webURL.matches("http://shop.mall.example/M_main_vd.asp?vcd=.*") || webURL.matches(".*M_main_vd.asp.*"))
					{
						Log.i("LENGTH > 40", "http://shop.mall.example/M_main_vd.asp?vcd=");
						// Mall main pages open through the system VIEW intent, in whatever app
						// handles the URL, not in the in-app browser screen. The second pattern
						// accepts any URL that contains the page name.
						Intent i = new Intent("android.intent.action.VIEW");
						i.setData(Uri.parse(webURL));
						startActivity(i);
					}
					else if (postStr3.equals("http://shop.mall.example/Shop/M_ViewProduct.asp?itemcd="))
					{
						Log.i("LENGTH > 40", "http://shop.mall.example/Shop/M_ViewProduct.asp?itemcd=");

						// 웹 브라우저를 호출합니다.
						Intent i = new Intent("android.intent.action.VIEW");
						i.setData(Uri.parse(webURL));
						startActivity(i);
					}
					else
					{
						// Anything else longer than 40 characters opens in the WebBrowser screen.
						Log.i("LENGTH > 40", "ETC!!!!");
						Intent i = new Intent(TravelCategory.this, WebBrowser.class);
						i.putExtra("etURLValue", webURL);
						startActivityForResult(i, WEBBROWSER);
					}
				}
				// Length <= 40 (0~39)
				else
				{
					// URLs of 40 characters or fewer skip all the prefix tests.
					Log.i("LENGTH < 40", webURL);
					Intent i = new Intent(TravelCategory.this, WebBrowser.class);
					i.putExtra("etURLValue", webURL);
					startActivityForResult(i, WEBBROWSER);
				}
			}
			else
			{
				Toast toastView = Toast.makeText(this.getBaseContext(), "QR코드에서 URL을 스캔하지 못했습니다.", Toast.LENGTH_LONG);
				toastView.show();
			}
		}
		else
		{
			// No URL could be cut, so the whole scan text is passed to the browser screen as its
			// URL value.
			Intent i = new Intent(TravelCategory.this, WebBrowser.class);
			i.putExtra("etURLValue", scanResult);
			startActivityForResult(i, WEBBROWSER);
		}
	}

	//
	//
	// QR_CODE 스캔 재시작 및 쇼핑 목록
	public void setQrcode(String menu, String doc)
	{
		// QR CODE
		if (menu.equals("RESTART"))
		{
			// RESTART starts a new scan with the same settings as the scan cell.
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
			integrator.setPrompt("Scan");
			integrator.setCameraId(0);
			integrator.setBeepEnabled(false);
			integrator.setBarcodeImageEnabled(false);
			integrator.initiateScan();
		}
		else if (menu.equals("SHOPPING"))
		{
			// 쇼핑 목록
			Intent i = new Intent(this, SearchList.class);
			// 검색파라미터
			i.putExtra("etParentValue", "1");
			// SHOPPING opens SearchList with fixed codes and a fixed title, independent of the
			// category lists; doc is ignored.
			i.putExtra("etAreaValue", "2");
			i.putExtra("etSubAreaValue", "8");
			i.putExtra("etCategoryValue", "31");
			i.putExtra("etTitleValue", "영월군 쇼핑");
			startActivityForResult(i, SEARCH_LIST);
		}
		else if (menu.equals("DETAIL_VIEW"))
		{
			// 상세보기
			Intent i = new Intent(this, DetailView.class);
			// DETAIL_VIEW passes doc as the content number, with type 1 and empty category and
			// info numbers. An unknown menu string does nothing.
			i.putExtra("etContentTypeValue", "1");
			i.putExtra("etContentNumberValue", doc);
			i.putExtra("etCategoryNumberValue", "");
			i.putExtra("etInfoNumberValue", "");
			startActivityForResult(i, DETAIL_VIEW);
		}
		else if (menu.equals("HOMEPAGE_URL"))
		{
			// HOMEPAGE_URL opens doc in the WebBrowser screen.
			Intent i = new Intent(this, WebBrowser.class);
			i.putExtra("etURLValue", doc);
			startActivityForResult(i, WEBBROWSER);
		}
	}

	/**
	 * Adapter for search results over subjectList; it is created after onPostExecute has swapped
	 * in the new lists, so it binds to the current search.
	 */
	class IconicAdapter2 extends ArrayAdapter
	{
		Activity context;

		IconicAdapter2(Activity context)
		{
			// The count comes from subjectList, but getView also reads placeList and pointItemList
			// at the same position, so those lists need at least as many entries or getView throws
			// IndexOutOfBoundsException.
			super(context, R.layout.search_list_item, subjectList);
			this.context = context;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			LayoutInflater inflater = context.getLayoutInflater();
			View row = null;

			if (resolutionRatio != 1.5)
			{
				row = inflater.inflate(R.layout.search_list_item, null);
			}
			else
			{
				row = inflater.inflate(R.layout.search_list_item_720, null);
			}

			((TextView) row.findViewById(R.id.list_txt_name)).setText(subjectList.get(position));
			((TextView) row.findViewById(R.id.list_txt_address)).setText(placeList.get(position));
			((TextView) row.findViewById(R.id.list_txt_point_item)).setText(pointItemList.get(position));

			// Images arrive after the rows are drawn; a row beyond the loaded count shows the
			// layout's own image until invalidateViews redraws it.
			if (imageList.size() > position)
			{
				((ImageView) row.findViewById(R.id.list_image)).setImageBitmap(imageList.get(position));
			}

			return (row);
		}
	}

	//
	//
	// 검색기능
	// AsyncTask를 상속받아서 로딩을 따로 빼서 처리하게 해두었다
	private class searchKeyword extends AsyncTask<String, Void, Void>
	{
		/**
		 * Keyword search: doInBackground requests the result XML and parses it into task-local
		 * lists plus the activity's extra lists. onPostExecute, on the UI thread, installs the
		 * local lists on the activity, binds the adapter and starts image loading. The dialog is
		 * built when the task object is created on the UI thread in the search button handler.
		 */
		private ProgressDialog dialog = new ProgressDialog(TravelCategory.this);
		String errorString = "";
		// 이 검색만의 목록: 백그라운드에서 채우고 onPostExecute에서 화면에 넘겨서, 화면의 목록이 도중에 바뀌지 않는다
		private ArrayList<String> subjectList = new ArrayList<String>(), imageURLList = new ArrayList<String>(),
				numberList = new ArrayList<String>(), placeList = new ArrayList<String>(),
				pointItemList = new ArrayList<String>(), typeList = new ArrayList<String>();
		private ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();

		@Override
		protected void onPreExecute()
		{
			dialog.setMessage("검색 중...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... param)
		{
			String responseBody = "";

			// The task does not shadow these lists, so they are the activity's own, cleared and
			// refilled here on the background thread on every search, even one that later fails.
			busiTypeList.clear();
			themaList.clear();
			upsoList.clear();
			detailUrlList.clear();
			latitudeList.clear();
			longitudeList.clear();
			telList.clear();

			String encodedKeyword = "";
			String encodedGun = "";

			try
			{
				// The keyword is read from the activity field set by the button handler; the
				// execute parameter is not used.
				encodedKeyword = URLEncoder.encode(keywordString, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				errorString = e.toString();
			}

			try
			{
				// The fixed region name is encoded the same way; UTF-8 support is required of
				// every Java platform, so these catches do not fire in practice.
				encodedGun = URLEncoder.encode("영주시", "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				errorString = e.toString();
			}

			// The query URL joins the two encoded values as its gun and kw parameters.
			String fullURL = "http://m.corp.example/app_get_search_all_list.asp?gun=" + encodedGun + "&kw=" + encodedKeyword;

			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet get = new HttpGet(fullURL);

			try
			{
				// A network failure sets errorString, and parsing the empty body may set it again;
				// either way, onPostExecute shows the error and keeps the previous results.
				HttpResponse get_response = client.execute(get);
				responseBody = EntityUtils.toString(get_response.getEntity(), "UTF-8");
			}
			catch (Exception e)
			{
				errorString = e.toString();
			}

			XmlPullParserFactory factory;

			try
			{
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(new StringReader(responseBody));
				int eventType = xpp.getEventType();

				// 입력된 소스가 있는동안 계속 루프
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					if (eventType == XmlPullParser.START_DOCUMENT)
					{
						System.out.println("Start document");
					}
					else if (eventType == XmlPullParser.END_DOCUMENT)
					{
						System.out.println("End document");
					}
					else if (eventType == XmlPullParser.START_TAG)
					{
						// Each tag appends to its own list, so one result can add to some lists
						// and not to others; each list's size equals the count of its tag in the
						// reply.
						if (xpp.getName().equals("subject"))
						{
							subjectList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("place"))
						{
							placeList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("number"))
						{
							numberList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("image"))
						{
							imageURLList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("point_item"))
						{
							pointItemList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("type"))
						{
							typeList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("busiType"))
						{
							busiTypeList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("thema"))
						{
							themaList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("upso"))
						{
							upsoList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("detailUrl"))
						{
							detailUrlList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("latitude"))
						{
							latitudeList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("longitude"))
						{
							longitudeList.add(xpp.nextText());
						}
						else if (xpp.getName().equals("tel"))
						{
							telList.add(xpp.nextText());
						}
					}
					else if (eventType == XmlPullParser.END_TAG)
					{
						System.out.println("End tag " + xpp.getName());
					}

					eventType = xpp.next();
				}// END OF WHILE
			}
			catch (Exception e)
			{
				errorString = e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param)
		{
			// 프로그래스 다이얼로그 해제
			dialog.dismiss();

			// On any recorded error the task-local lists are dropped, and the screen keeps the
			// previous search.
			if (errorString.length() > 0)
			{
				Toast toastView = Toast.makeText(TravelCategory.this.getBaseContext(), errorString, Toast.LENGTH_LONG);
				toastView.show();
			}
			else
			{
				// 확보된 정보 출력
				TravelCategory.this.subjectList = subjectList;
				TravelCategory.this.imageURLList = imageURLList;
				TravelCategory.this.numberList = numberList;
				TravelCategory.this.placeList = placeList;
				TravelCategory.this.pointItemList = pointItemList;
				TravelCategory.this.typeList = typeList;
				TravelCategory.this.imageList = imageList;
				// R.id.list exists only in the search layout, and this task is started only from
				// that layout's button.
				list = (ListView) findViewById(R.id.list);
				list.setAdapter(new IconicAdapter2(TravelCategory.this));
				list.setOnItemClickListener(new OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, // 어댑터뷰에
											// 대한 레퍼런스
											View view, // 선택된 아이템 뷰
											int position, // 선택된 아이템의 인덱스
											long id // 선택된 아이템의 아이디 값
					)
					{
						// Rows are matched by position into typeList and numberList; only type C
						// opens DetailView with the row's number, and taps on other types are
						// ignored.
						String typeString = typeList.get(position);

						if (typeString.equals("C"))
						{
							// 상세보기
							Intent i = new Intent(TravelCategory.this, DetailView.class);
							i.putExtra("etContentTypeValue", "1");
							String numberString = numberList.get(position);
							i.putExtra("etContentNumberValue", numberString);
							i.putExtra("etCategoryNumberValue", "");
							i.putExtra("etInfoNumberValue", "");
							startActivityForResult(i, DETAIL_VIEW);
						}
					}
				});

				// 목록 이미지를 백그라운드에서 로딩
				Runnable run = new Runnable()
				{
					public void run()
					{
						// The loop runs once per image URL and reads typeList at the same index,
						// so typeList needs at least as many entries. Inside this runnable the
						// list names refer to the task's fields, the same objects the activity now
						// holds.
						for (int i = 0; i < imageURLList.size(); i++)
						{
							String typeString = typeList.get(i);
							Bitmap bitmap = null;

							// Type C downloads the bitmap over the network; T, S, F and L use
							// bundled icons; any other type gives null.
							if (typeString.equals("C"))
							{
								try
								{
									bitmap = downloadFile(imageURLList.get(i));
								}
								catch (Exception e)
								{

								}
							}
							else if (typeString.equals("T"))
							{
								// Icons come from resources, so these types need no network.
								BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.map_icon4);
								bitmap = icon.getBitmap();
							}
							else if (typeString.equals("S"))
							{
								BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.map_icon2);
								bitmap = icon.getBitmap();
							}
							else if (typeString.equals("F"))
							{
								BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.map_icon1);
								bitmap = icon.getBitmap();
							}
							else if (typeString.equals("L"))
							{
								BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.map_icon3);
								bitmap = icon.getBitmap();
							}

							// 이미지를 못 받았거나 모르는 타입이어도 행마다 하나씩(null) 넣어서 뒤의 이미지가 제 행에 남는다.
							// imageList는 어댑터가 읽는 UI 스레드에서 바꾼다.
							final Bitmap rowImage = bitmap;
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									imageList.add(rowImage);
									list.invalidateViews();
								}
							});
						}

					}
				};

				// A plain thread runs the loop and hands each bitmap to the UI thread through
				// mHandler; posts run in the order they were sent, so images are appended in row
				// order.
				Thread thread = new Thread(run);
				thread.start();
			}
		}
	}
}
