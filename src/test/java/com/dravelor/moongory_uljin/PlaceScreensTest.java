/*
 * Drives SearchList, DetailView and TrafficLine against fixed test data through ScreenTest's
 * helpers. It asserts the texts shown, the extras each screen passes on and how each screen
 * finishes. The TrafficLine tests wait for titles because pictures load in the background. They
 * then page with buttons and swipes and check the alerts at either end, a picture that cannot be
 * loaded, and a content type other than 1.
 */
package com.dravelor.moongory_uljin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** SearchList, DetailView and TrafficLine: a category's places, a place's pictures, one picture. */
public class PlaceScreensTest extends ScreenTest {
	/**
	 * Starts SearchList with a fixed parent, area, sub-area and category, plus the title to show.
	 */
	private static SearchList searchList() {
		return start(SearchList.class, "etParentValue", "1", "etAreaValue", "18", "etSubAreaValue", "2",
				"etCategoryValue", "5", "etTitleValue", "온천");
	}

	@Test
	public void searchListShowsItsCategoryAndReturnsTheMenuTapped() throws Exception {
		SearchList places = searchList();
		assertEquals("온천", text(places, R.id.title));
		ListView list = list(places);
		assertEquals(Arrays.asList("덕구온천"), rows(list));
		clickRow(list, 0);
		// Row 0 must pass its number on with type 1 and empty category and info numbers, as
		// SearchList's click handler builds them.
		assertStarted(started(places), DetailView.class, "etContentTypeValue", "1", "etContentNumberValue", "105",
				"etCategoryNumberValue", "", "etInfoNumberValue", "");

		String[] menus = { "HOME", "QRCODE", "SEARCH", "CONTACT_US" };
		for (int i = 0; i < menus.length; i++) {
			SearchList tapped = searchList();
			// x = 60 + 120i is the middle of slice i of four 120-pixel slices; for example, i = 2
			// gives 300, which is SEARCH. y = 750 lies in the 715–839 band. Each tap needs a fresh
			// screen because the previous one has finished.
			tap(tapped, 60 + 120 * i, 750);
			assertEquals(Activity.RESULT_OK, shadowOf(tapped).getResultCode());
			assertEquals(menus[i], extra(shadowOf(tapped).getResultIntent(), "rtMenuValue"));
		}
		SearchList back = searchList();
		// (50, 70) falls in the back area of x 0–110 and y 40–108.
		tap(back, 50, 70);
		assertTrue(back.isFinishing());
	}

	@Test
	public void detailViewShowsThePicturesAndOpensOneInTrafficLine() throws Exception {
		DetailView detail = start(DetailView.class, "etContentTypeValue", "1", "etContentNumberValue", "101",
				"etCategoryNumberValue", "", "etInfoNumberValue", "");
		ListView list = list(detail);
		assertEquals("망양정 전경", text(detail, R.id.title));
		assertEquals(Arrays.asList("망양정 전경", "망양정 일출", "망양정 가는 길"), rows(list));
		clickRow(list, 1);
		// Row 1 is sent as picture "1", with the four extras unchanged and an empty parameter.
		assertStarted(started(detail), TrafficLine.class, "etContentTypeValue", "1", "etContentNumberValue", "101",
				"etCategoryNumberValue", "", "etInfoNumberValue", "", "etParameterValue", "", "etSelectPictureValue", "1");
		detail.findViewById(R.id.back_button).performClick();
		assertTrue(detail.isFinishing());
	}

	private static TrafficLine trafficLine(String type, String picture) {
		return trafficLine("101", type, picture);
	}

	private static TrafficLine trafficLine(String place, String type, String picture) {
		return start(TrafficLine.class, trafficLineIntent(place, type, picture));
	}

	/**
	 * Everything but the place, type and chosen picture is empty, matching what DetailView sends.
	 */
	private static Intent trafficLineIntent(String place, String type, String picture) {
		return intent(TrafficLine.class, "etContentTypeValue", type, "etContentNumberValue", place,
				"etCategoryNumberValue", "", "etInfoNumberValue", "", "etParameterValue", "", "etSelectPictureValue", picture);
	}

	private static Bitmap image(TrafficLine viewer) {
		return ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image)).getDrawable()).getBitmap();
	}

	private static void awaitTitle(TrafficLine viewer, String title) throws Exception {
		waitFor(() -> title.equals(text(viewer, R.id.title)));
	}

	/**
	 * A press and a release 10 ms apart at the same height. Only the horizontal distance differs
	 * between callers: 150 pixels here pages, while 80 in the ends test does not.
	 */
	private static void swipe(TrafficLine viewer, float fromX, float toX) {
		ImageView image = (ImageView) viewer.findViewById(R.id.image);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void trafficLinePreloadsToTheChosenPictureAndPages() throws Exception {
		// Picture 1 is chosen directly, so the viewer must reach it without first being tapped
		// through picture 0.
		TrafficLine viewer = trafficLine("1", "1");
		awaitTitle(viewer, "망양정 일출");
		assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
		viewer.findViewById(R.id.right_button).performClick();
		awaitTitle(viewer, "망양정 가는 길");
		viewer.findViewById(R.id.left_button).performClick();
		// Paging back is asserted at once, without waiting for a load.
		assertEquals("망양정 일출", text(viewer, R.id.title));
		// A leftward swipe of 150 pixels pages forward, and a rightward one pages back.
		swipe(viewer, 300, 150);
		assertEquals("망양정 가는 길", text(viewer, R.id.title));
		swipe(viewer, 150, 300);
		assertEquals("망양정 일출", text(viewer, R.id.title));
	}

	@Test
	public void aPictureThatCannotBeHadIsToldAndTheOthersKeepTheirPlaces() throws Exception {
		// 성류굴's first picture has a space in its folder
		TrafficLine viewer = trafficLine("107", "1", "1");
		awaitTitle(viewer, "성류굴 종유석");
		// Picture 0 cannot be loaded, so a toast appears, while the chosen picture 1 still gets
		// its image.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertNotNull(image(viewer));
		viewer.findViewById(R.id.right_button).performClick();
		awaitTitle(viewer, "성류굴 광장");
		assertNotNull(image(viewer));
		viewer.findViewById(R.id.left_button).performClick();
		viewer.findViewById(R.id.left_button).performClick();
		assertEquals("성류굴 입구", text(viewer, R.id.title));
		// The failed picture keeps its place as picture 0 and shows no image.
		assertNull(image(viewer));

		// Before the loader hands over its result, the right button loads the next picture itself
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With AsyncTasks run inline, only create() has been done here. The empty title asserts
		// that no result has been shown yet.
		TrafficLine early = Robolectric.buildActivity(TrafficLine.class, trafficLineIntent("107", "1", "0")).create().get();
		assertEquals("", text(early, R.id.title));
		early.findViewById(R.id.right_button).performClick();
		assertEquals("성류굴 종유석", text(early, R.id.title));
		assertNotNull(image(early));
	}

	@Test
	public void trafficLineNoticesItsEndsIgnoresShortSwipesAndNeedsTypeOne() throws Exception {
		TrafficLine viewer = trafficLine("1", "0");
		awaitTitle(viewer, "망양정 전경");
		viewer.findViewById(R.id.left_button).performClick();
		// At picture 0 the left button raises the first-page alert instead of paging.
		assertEquals("가장 첫 페이지입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// An 80-pixel swipe is too short to page, so the title stays.
		swipe(viewer, 300, 220);
		assertEquals("망양정 전경", text(viewer, R.id.title));

		TrafficLine last = trafficLine("1", "2");
		awaitTitle(last, "망양정 가는 길");
		last.findViewById(R.id.right_button).performClick();
		assertEquals("가장 마지막 페이지입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Content type 3 has no feed, so the viewer reports the same non-URL text that DetailView
		// uses.
		trafficLine("3", "0");
		waitFor(() -> "non-URL".equals(ShadowToast.getTextOfLatestToast()));
	}
}
