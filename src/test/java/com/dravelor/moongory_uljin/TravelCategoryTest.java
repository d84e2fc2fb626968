/*
 * Tests the TravelCategory home screen: its title, the fifteen category buttons and the SearchList
 * each opens, the event button, a failed database copy, and the bottom bar's search, QR scan and
 * menu results. Tapping y 750 at x 400 enters search mode and at x 240 starts the scanner. Results
 * are handed back through receiveResult so that their effect on home is seen, and scans routed in
 * the background are awaited.
 */
package com.dravelor.moongory_uljin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class TravelCategoryTest extends ScreenTest {
	private static final int[] BUTTONS = { R.id.button01, R.id.button02, R.id.button03, R.id.button04, R.id.button05,
			R.id.button06, R.id.button07, R.id.button08, R.id.button09, R.id.button10, R.id.button11, R.id.button12,
			R.id.button13, R.id.button14, R.id.button15 };

	@Test
	public void homeShowsTheAreaTitleAndEachButtonOpensItsOwnCategory() {
		TravelCategory home = start(TravelCategory.class);
		assertEquals("경상북도 울진군", text(home, R.id.title));
		// Each label is the DB row its button opens; the noview row would shift them
		for (int button : BUTTONS) {
			home.findViewById(button).performClick();
			// started pops the intents one at a time, so each click is checked on its own.
			assertEquals(text(home, button), extra(started(home), "etTitleValue"));
		}
	}

	@Test
	public void categoryButtonOpensSearchListWithItsRow() {
		TravelCategory home = start(TravelCategory.class);
		home.findViewById(R.id.button03).performClick();
		IntentForResult opened = startedForResult(home);
		// Category buttons start SearchList for a result with request code 1.
		assertEquals(1, opened.requestCode);
		assertStarted(opened.intent, SearchList.class, "etParentValue", "1", "etAreaValue", "18", "etSubAreaValue", "2",
				"etCategoryValue", "13", "etTitleValue", "캠핑장");
		// button12 differs from button03 in category 17 and its title.
		home.findViewById(R.id.button12).performClick();
		assertStarted(started(home), SearchList.class, "etAreaValue", "18", "etSubAreaValue", "2", "etCategoryValue",
				"17", "etTitleValue", "촬영지");
	}

	@Test
	public void outsideTheEventPeriodTheEventButtonIsHidden() {
		TravelCategory home = start(TravelCategory.class);
		assertNull(started(home));
		assertEquals(View.GONE, home.findViewById(R.id.event_button).getVisibility());
	}

	@Test
	public void aDatabaseThatCannotBeCopiedIsToldAndTheScreenStillOpens() {
		// A folder where the DB is copied to makes the copy fail, as storage that can't be written does
		File db = new File("/sdcard/platform.sqlite");
		// Any earlier file at the path is removed first, so that mkdir can make the folder.
		db.delete();
		assertTrue(db.mkdir());
		try {
			TravelCategory home = start(TravelCategory.class);
			// The copy failure is reported in a toast, and the screen stays open.
			assertTrue(ShadowToast.showedToast("DB 파일을 생성할 수 없습니다."));
			assertFalse(home.isFinishing());
		} finally {
			// The folder is removed even when an assertion fails, so later tests can copy the
			// database.
			db.delete();
		}
	}

	@Test
	public void searchBarListsKeywordResultsAndAContentRowOpensItsDetail() throws Exception {
		TravelCategory home = start(TravelCategory.class);
		// x 400 on the bottom bar enters search mode.
		tap(home, 400, 750);
		ListView list = searchFor(home, "온천", null);
		assertEquals(Arrays.asList("덕구온천", "백암온천 관광호텔"), rows(list));
		// Row 0, the first match, opens content 105 with empty category and info numbers.
		clickRow(list, 0);
		assertStarted(started(home), DetailView.class, "etContentTypeValue", "1", "etContentNumberValue", "105",
				"etCategoryNumberValue", "", "etInfoNumberValue", "");
	}

	@Test
	public void searchTypeLettersPickMapIconsAndOnlyContentRowsOpen() throws Exception {
		TravelCategory home = start(TravelCategory.class);
		tap(home, 400, 750);
		ListView list = searchFor(home, "온천", null);
		// The first search gives searchAgain a shown list to compare with the new one.
		assertMapIconsAndOnlyContentRowsOpen(home, searchAgain(home, "울진군", list));
	}

	@Test
	public void qrBarStartsTheScannerAndRoutesWhatItScanned() throws Exception {
		TravelCategory home = start(TravelCategory.class);
		// x 240 starts the ZXing scanner for a result.
		tap(home, 240, 750);
		IntentForResult scan = startedForResult(home);
		assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		// The camera scanner is the device: the host answers with what it read
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "http://www.corp.example/qrcode/view.asp?id=uljin&qrcode=Q1003"));
		// The scanned address is routed in the background, so the started screen is awaited, and
		// the code's direct URL is passed on.
		assertStarted(awaitStarted(home), QRCodeItemView.class, "etIdValue", "uljin", "etQrCodeValue", "Q1003",
				"etSeqNoValue", "3", "etDirectURLValue", "http://m.dravelor.com/cave.html");
	}

	/** Taps the bottom bar of the SearchList that home asked for, at x, and hands its result home. */
	private static void menuFromSearchList(TravelCategory home, Intent request, float x) {
		SearchList searchList = start(SearchList.class, request);
		tap(searchList, x, 750);
		// Each bar tap finishes the SearchList with its result.
		assertTrue(searchList.isFinishing());
		shadowOf(home).receiveResult(request, shadowOf(searchList).getResultCode(), shadowOf(searchList).getResultIntent());
	}

	@Test
	public void searchListMenuResultsSwitchTheScreen() {
		TravelCategory home = start(TravelCategory.class);
		home.findViewById(R.id.button01).performClick();
		Intent request = started(home);
		// x 300 returns a menu that puts home in search mode, x 60 one that leaves it, and x 180
		// one that starts the scanner.
		menuFromSearchList(home, request, 300);
		assertNotNull(home.findViewById(R.id.keyword));
		menuFromSearchList(home, request, 60);
		assertNull(home.findViewById(R.id.keyword));
		menuFromSearchList(home, request, 180);
		assertEquals(IntentIntegrator.REQUEST_CODE, startedForResult(home).requestCode);
		menuFromSearchList(home, request, 420);
		// After the x 420 result, a back press leaves home open.
		home.onBackPressed();
		assertFalse(home.isFinishing());
	}

	@Test
	public void backLeavesSearchModeThenFinishes() {
		TravelCategory home = start(TravelCategory.class);
		tap(home, 400, 750);
		// The first back press only leaves search mode and brings the category buttons back, and
		// the second one finishes.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertNull(home.findViewById(R.id.keyword));
		assertNotNull(home.findViewById(R.id.button01));
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
