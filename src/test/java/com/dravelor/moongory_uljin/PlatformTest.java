/*
 * Drives the platform screen and its theme and goods lists, checking which screen each tap or row
 * click starts and with which string extras. Taps at y 750 hit the bottom bar, where x picks the
 * menu, and taps higher up start lists for a result. Each child list is started with home's own
 * request intent and its result is fed back through receiveResult, so a menu picked in a child is
 * seen switching home's content.
 */
package com.dravelor.moongory_uljin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PlatformTest extends ScreenTest {
	@Test
	public void bottomBarSwitchesScreensAndSearchRowsOpenDetails() throws Exception {
		platform home = start(platform.class);
		// On home's bar, x 400 switches to the contact screen, x 80 to the theme screen and x 240
		// to the search screen.
		tap(home, 400, 750);
		assertTrue(shows(home, R.string.contact_text));
		tap(home, 80, 750);
		assertTrue(shows(home, R.string.theme));
		tap(home, 240, 750);
		ListView list = searchFor(home, "온천", null);
		assertEquals(Arrays.asList("덕구온천", "백암온천 관광호텔"), rows(list));
		clickRow(list, 1);
		// Row 1 is the second match, and its DetailView gets content type 1 and number 110.
		assertStarted(started(home), DetailView.class, "etContentTypeValue", "1", "etContentNumberValue", "110");

		// Place 102's image, in row 1, can't be had: the rows after it keep their own images
		ListView all = searchAgain(home, "울진군", list);
		// Row 15 is the last of the 16 rows this keyword lists, so waiting on its image gives the
		// row images time to load before row 1 is checked.
		waitFor(() -> rowImage(all, 15) != null);
		assertNull(rowImage(all, 1));
	}

	@Test
	public void themeGoodsAndQrCodeAreasOpenTheirListsWhoseMenusSwitchTheScreen() {
		platform home = start(platform.class);
		tap(home, 240, 500);
		// startedForResult empties both of the host's records, so the next check sees only the
		// theme list's start.
		assertStarted(startedForResult(home).intent, GoodsCategory.class);
		tap(home, 240, 300);
		IntentForResult theme = startedForResult(home);
		assertStarted(theme.intent, ThemeCategory.class);

		// Starting the list with theme.intent lets receiveResult match its answer to home's
		// pending request, and x 240 brings back the search screen.
		menuFrom(home, ThemeCategory.class, theme.intent, 240);
		assertNotNull(home.findViewById(R.id.keyword));
		menuFrom(home, ThemeCategory.class, theme.intent, 400);
		assertTrue(shows(home, R.string.contact_text));
		menuFrom(home, ThemeCategory.class, theme.intent, 80);
		assertTrue(shows(home, R.string.theme));

		tap(home, 240, 660);
		IntentForResult qrcodes = startedForResult(home);
		assertStarted(qrcodes.intent, QRCodeList.class);
		assertEquals(6, qrcodes.requestCode);
		menuFrom(home, QRCodeList.class, qrcodes.intent, 420);
		assertTrue(shows(home, R.string.contact_text));
	}

	/** Taps the bottom bar of the list that home asked for, at x, and hands its result home. */
	private static void menuFrom(platform home, Class<? extends Activity> type, Intent request, float x) {
		Activity list = start(type, request);
		tap(list, x, 750);
		shadowOf(home).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	@Test
	public void themeAndGoodsListTheirPlacesAndOpenDetails() throws Exception {
		ThemeCategory theme = start(ThemeCategory.class);
		assertEquals("테마 여행", text(theme, R.id.title));
		assertEquals(Arrays.asList("망양정", "불영계곡", "덕구온천", "성류굴", "죽변 드라마세트장"), rows(list(theme)));
		GoodsCategory goods = start(GoodsCategory.class);
		assertEquals("특산품", text(goods, R.id.title));
		ListView list = list(goods);
		assertEquals(Arrays.asList("울진대게", "금강송 송이"), rows(list));
		clickRow(list, 1);
		// Goods rows send empty category and info numbers.
		assertStarted(started(goods), DetailView.class, "etContentTypeValue", "1", "etContentNumberValue", "112",
				"etCategoryNumberValue", "", "etInfoNumberValue", "");
	}
}
