/*
 * Tests WebBrowser by calling its WebView clients directly. A started page in one of the detail
 * forms opens DetailView with its number. With the volume up, a beep plays, or the phone vibrates
 * when the ring volume is zero. Link overrides are checked for dial, plain and mailto links, and
 * the chrome client's alert and geolocation prompts are answered through their dialogs.
 */
package com.dravelor.moongory_uljin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class WebBrowserTest extends ScreenTest {
	/**
	 * The page every browser here starts on, sent as etURLValue.
	 */
	private static final String PAGE = "http://m.dravelor.com/tour.html";

	private static WebView web(WebBrowser browser) {
		return (WebView) browser.findViewById(R.id.web);
	}

	/** WebView loads nothing here: the page starts as the WebView would tell its client. */
	private static void pageStarted(WebBrowser browser, String url) {
		shadowOf(web(browser)).getWebViewClient().onPageStarted(web(browser), url, null);
	}

	@Test
	public void browserShowsItsPageAndADetailPageOpensDetailView() {
		WebBrowser browser = start(WebBrowser.class, "etURLValue", PAGE);
		// The browser loads the etURLValue address at start.
		assertEquals(PAGE, shadowOf(web(browser)).getLastLoadedUrl());
		pageStarted(browser, "http://m.contentsite.example/detail_view_mobileweb.asp?num=101");
		assertStarted(started(browser), DetailView.class, "etContentTypeValue", "1", "etContentNumberValue", "101",
				"etCategoryNumberValue", "", "etInfoNumberValue", "");
		// The back button finishes the browser.
		browser.findViewById(R.id.back_button).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void detailPageBeepsWithTheVolumeUpAndVibratesWhenSilent() {
		AudioManager audio = (AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		// Music and ring volumes are both set above zero for the beep case.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		WebBrowser browser = start(WebBrowser.class, "etURLValue", PAGE);
		pageStarted(browser, "http://m.contentsite.example/detail_view_mobileweb.asp?num=101");
		// The beep is seen in the player kept in the mediaPlayer field.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(browser, "mediaPlayer")).isPlaying());

		// A zero ring volume counts as silent: no beep plays, and the phone vibrates instead.
		audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
		WebBrowser silent = start(WebBrowser.class, "etURLValue", PAGE);
		pageStarted(silent, "http://m.contentsite.example/detail_view_mobileweb.asp?num=101");
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(silent, "mediaPlayer")).isPlaying());
		assertTrue(shadowOf((Vibrator) silent.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void linksDialStayOrGoToAnAppAndEachDetailFormOpensItsNumber() {
		WebBrowser browser = start(WebBrowser.class, "etURLValue", PAGE);
		WebViewClient client = shadowOf(web(browser)).getWebViewClient();
		// A tel link is handled by the app, which starts ACTION_VIEW on it.
		assertTrue(client.shouldOverrideUrlLoading(web(browser), "tel:0547896902"));
		Intent dial = started(browser);
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:0547896902", dial.getDataString());
		// A plain http link returns false, so the WebView loads it itself and nothing is started.
		assertFalse(client.shouldOverrideUrlLoading(web(browser), "http://m.dravelor.com/x.html"));
		assertNull(started(browser));
		client.shouldOverrideUrlLoading(web(browser), "mailto:tour@dravelor.com");
		Intent link = started(browser);
		assertEquals("mailto:tour@dravelor.com", link.getDataString());
		// Other schemes are started with the browsable category.
		assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
		// A device without a dialer
		shadowOf(browser.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web(browser), "tel:0547896902"));

		// Each detail form, with a number appended, opens DetailView on that number.
		String[][] forms = { { "detail_view_mobileweb.asp?num=", "101" },
				{ "detail_view_mobileweb_sc.asp?topCate=platform&num=", "105" },
				{ "detail_view_mobileweb_qrmarket.asp?num=", "111" } };
		for (String[] form : forms) {
			pageStarted(browser, "http://m.contentsite.example/" + form[0] + form[1]);
			assertStarted(started(browser), DetailView.class, "etContentNumberValue", form[1]);
		}
	}

	@Test
	public void alertsAndTheGeolocationPromptShowDialogs() throws Exception {
		WebBrowser browser = start(WebBrowser.class, "etURLValue", PAGE);
		boolean[] answered = new boolean[2];
		// The JsResult's receiver marks answered[0] when the dialog's answer reaches it.
		shadowOf(web(browser)).getWebChromeClient().onJsAlert(web(browser), PAGE, "울진 안내", new JsResult(result -> answered[0] = true));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("울진 안내", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The answer may arrive through the main looper, so it is polled for.
		waitFor(() -> answered[0]);

		shadowOf(web(browser)).getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGE,
				(origin, allow, retain) -> answered[1] = allow && origin.equals(PAGE));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> answered[1]);
	}
}
