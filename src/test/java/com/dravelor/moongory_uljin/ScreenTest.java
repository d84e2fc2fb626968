package com.dravelor.moongory_uljin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservices.WebServiceStub;

/** Starts screens as the app does, against the stand-in web services. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	@BeforeClass
	public static void startServer() throws Exception {
		WebServiceStub.ensureRunning();
	}

	@Before
	public void knowClickSound() {
		// As a device's codec would, the host knows the media of R.raw.click
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Starts a screen with the string extras its caller sends, given as name, value pairs. */
	static <T extends Activity> T start(Class<T> type, String... extras) {
		return start(type, intent(type, extras));
	}

	static Intent intent(Class<?> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper while background work (AsyncTask, image threads) goes on. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(20);
		}
	}

	/** The screen's list, once a loader has given it an adapter other than the one given. */
	static ListView list(Activity activity, ListAdapter before) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
		return list;
	}

	static ListView list(Activity activity) throws InterruptedException {
		return list(activity, null);
	}

	/** Types the keyword into the search screen, presses search and waits for the new list. */
	static ListView searchFor(Activity activity, String keyword, ListAdapter before) throws InterruptedException {
		((EditText) activity.findViewById(R.id.keyword)).setText(keyword);
		activity.findViewById(R.id.search).performClick();
		return list(activity, before);
	}

	/**
	 * Searches again with background work run at once, and checks that the list on screen keeps its
	 * data until the new result is handed over, as a layout pass in between would need.
	 */
	static ListView searchAgain(Activity activity, String keyword, ListView shown) throws InterruptedException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((EditText) activity.findViewById(R.id.keyword)).setText(keyword);
		activity.findViewById(R.id.search).performClick();
		assertEquals(shown.getCount(), shown.getAdapter().getCount());
		return list(activity, shown.getAdapter());
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		return rows;
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A tap where a user puts a finger, in screen pixels. */
	static void tap(Activity activity, float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The screen last started for a result, taken from both of the host's records. */
	static IntentForResult startedForResult(Activity activity) {
		started(activity);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** The next screen the activity starts, once its background work has started one. */
	static Intent awaitStarted(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(activity)) != null);
		return next[0];
	}

	static void assertStarted(Intent intent, Class<?> type, String... extras) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2)
			assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
	}

	/** Whether a visible text of the screen reads the string. */
	static boolean shows(Activity activity, int stringId) {
		return shows(activity.getWindow().getDecorView(), activity.getString(stringId));
	}

	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return false;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	static Bitmap rowImage(ListView list, int position) {
		ImageView image = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.list_image);
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/**
	 * The keyword "울진군" finds all places of the data: rows 8, 9, 12 and 13 are of types F, L, S
	 * and T and show their map icons; their rows open nothing, a type C row opens its detail.
	 */
	static void assertMapIconsAndOnlyContentRowsOpen(Activity activity, ListView list) throws InterruptedException {
		assertEquals(16, list.getAdapter().getCount());
		waitFor(() -> rowImage(list, 15) != null);
		int[][] icons = { { 8, R.drawable.map_icon1 }, { 9, R.drawable.map_icon3 }, { 12, R.drawable.map_icon2 },
				{ 13, R.drawable.map_icon4 } };
		for (int[] icon : icons) {
			Bitmap expected = ((BitmapDrawable) activity.getResources().getDrawable(icon[1])).getBitmap();
			assertTrue("row " + icon[0], expected.sameAs(rowImage(list, icon[0])));
			clickRow(list, icon[0]);
			assertNull(started(activity));
			assertFalse(activity.isFinishing());
		}
		assertEquals(120, rowImage(list, 0).getWidth());
	}

	static String extra(Intent intent, String name) {
		return intent.getStringExtra(name);
	}
}
