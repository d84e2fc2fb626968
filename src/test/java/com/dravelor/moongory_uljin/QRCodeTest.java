/*
 * Exercises the QR code screens against the web services that the shared setup starts. Lists load
 * in the background, so each test first waits for an adapter and then checks rows, row images and
 * the intents that clicks start. Contents given to performQRCodeScan are parsed into DetailView
 * numbers or lead to a code's own view. The reply tests pass the list's request intent into
 * QRCodeReplyWrite and feed its result back with receiveResult, so a reload, or the lack of one,
 * can be seen.
 */
package com.dravelor.moongory_uljin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The shared QR codes: QRCodeList, QRCodeItemView, QRCodeLink, QRCodeReplyList, QRCodeReplyWrite. */
public class QRCodeTest extends ScreenTest {
	/**
	 * Each goods case appends a page and query to this prefix. The cases show 1.asp and 2.asp
	 * opening content type 1 with num, cat and info_num, and 3.asp opening type 3 with num alone.
	 */
	private static final String GOODS = "http://www.shop.example/products/goods/popuplist";

	@Test
	public void qrCodeListShowsTheSharedCodesAndOpensThem() throws Exception {
		QRCodeList codes = start(QRCodeList.class);
		ListView list = list(codes);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("울진대게 선물세트", rows(list).get(0));
		// Q2001's image, in row 4, can't be had: the rows after it keep their own images
		waitFor(() -> rowImage(list, 8) != null);
		assertNull(rowImage(list, 4));
		// Row 0's content is a goods address, so it opens DetailView, while row 2's opens the
		// code's own QRCodeItemView.
		clickRow(list, 0);
		assertStarted(started(codes), DetailView.class, "etContentTypeValue", "1", "etContentNumberValue", "111",
				"etCategoryNumberValue", "11", "etInfoNumberValue", "2");
		clickRow(list, 2);
		assertStarted(started(codes), QRCodeItemView.class, "etIdValue", "uljin", "etQrCodeValue", "Q1003",
				"etSeqNoValue", "3");
		// A long content that is no goods or popup page opens the code's own view too
		clickRow(list, 4);
		assertStarted(started(codes), QRCodeItemView.class, "etIdValue", "corp", "etQrCodeValue", "Q2001",
				"etSeqNoValue", "5");

		String[] menus = { "HOME", "QRCODE", "SEARCH", "CONTACT_US" };
		// x runs 60, 180, 300 and 420 across the bar, and each tap uses a fresh list, so each
		// result intent belongs to one menu.
		for (int i = 0; i < menus.length; i++) {
			QRCodeList tapped = start(QRCodeList.class);
			tap(tapped, 60 + 120 * i, 750);
			assertEquals(menus[i], extra(shadowOf(tapped).getResultIntent(), "rtMenuValue"));
		}
	}

	@Test
	public void performQRCodeScanParsesGoodsAndPopupAddresses() throws Exception {
		QRCodeList codes = start(QRCodeList.class);
		// The list is awaited before any scan is parsed.
		list(codes);
		// content, then the number, category and info number DetailView gets
		String[][] goods = { { "1.asp?num=111&cat=11", "111", "11", "" },
				{ "2.asp?num=112&cat=11&info_num=4", "112", "11", "4" },
				{ "1.asp?num=111&cat=11&x=1&info_num=9", "111", "11", "9" } };
		for (String[] g : goods) {
			codes.performQRCodeScan(GOODS + g[0], 0);
			assertStarted(started(codes), DetailView.class, "etContentTypeValue", "1", "etContentNumberValue", g[1],
					"etCategoryNumberValue", g[2], "etInfoNumberValue", g[3]);
		}
		codes.performQRCodeScan(GOODS + "3.asp?num=55&x=1", 0);
		assertStarted(started(codes), DetailView.class, "etContentTypeValue", "3", "etContentNumberValue", "55");
		// Content NONE is no address, and with 3 as the second argument it opens Q1004 in
		// QRCodeItemView.
		codes.performQRCodeScan("NONE", 3);
		assertStarted(started(codes), QRCodeItemView.class, "etIdValue", "uljin", "etQrCodeValue", "Q1004",
				"etSeqNoValue", "4");
	}

	@Test
	public void qrCodeItemShowsTheCodeAndOpensLinksRepliesAndHomepage() throws Exception {
		QRCodeItemView item = start(QRCodeItemView.class, "etIdValue", "uljin", "etQrCodeValue", "Q1003",
				"etSeqNoValue", "3", "etDirectURLValue", "http://m.dravelor.com/cave.html");
		// The title comes from the web service in the background, so it is polled for.
		waitFor(() -> "성류굴 탐방 안내".equals(text(item, R.id.title)));
		assertNotNull(((ImageView) item.findViewById(R.id.image)).getDrawable());
		item.findViewById(R.id.links).performClick();
		assertStarted(started(item), QRCodeLink.class, "etIdValue", "uljin", "etQrCodeValue", "Q1003");
		item.findViewById(R.id.replies).performClick();
		assertStarted(started(item), QRCodeReplyList.class, "etIdValue", "uljin", "etQrCodeValue", "Q1003",
				"etSeqNoValue", "3");
		item.findViewById(R.id.homepage).performClick();
		assertStarted(started(item), WebBrowser.class, "etURLValue", "http://m.dravelor.com/cave.html");
		// A tap at x 50, y 70 finishes the item screen.
		tap(item, 50, 70);
		assertTrue(item.isFinishing());

		QRCodeItemView noHomepage = start(QRCodeItemView.class, "etIdValue", "uljin", "etQrCodeValue", "Q1004",
				"etSeqNoValue", "4");
		// Without etDirectURLValue the homepage button is gone.
		assertEquals(View.GONE, noHomepage.findViewById(R.id.homepage).getVisibility());
	}

	@Test
	public void qrCodeLinkListsTheLinksAndOpensOneInWebBrowser() throws Exception {
		QRCodeLink links = start(QRCodeLink.class, "etIdValue", "uljin", "etQrCodeValue", "Q1001");
		ListView list = list(links);
		assertEquals(Arrays.asList("울진군 문화관광", "대게 주문 안내"), rows(list));
		clickRow(list, 1);
		assertStarted(started(links), WebBrowser.class, "etURLValue", "http://m.dravelor.com/order.html");
	}

	private static QRCodeReplyList replies() {
		return start(QRCodeReplyList.class, "etIdValue", "uljin", "etQrCodeValue", "Q1002", "etSeqNoValue", "2");
	}

	private static QRCodeReplyWrite write(Intent request, String name, String comment) {
		// The screen is started with the list's own request so that its result can be handed back,
		// and callers wait for it to finish.
		QRCodeReplyWrite write = start(QRCodeReplyWrite.class, request);
		((EditText) write.findViewById(R.id.name)).setText(name);
		((EditText) write.findViewById(R.id.comment)).setText(comment);
		write.findViewById(R.id.write).performClick();
		return write;
	}

	@Test
	public void aWrittenReplyIsSentAndTheReplyListReloadsWithIt() throws Exception {
		QRCodeReplyList replies = replies();
		ListView list = list(replies);
		int before = list.getAdapter().getCount();
		replies.findViewById(R.id.write).performClick();
		Intent request = startedForResult(replies).intent;
		assertStarted(request, QRCodeReplyWrite.class, "etIdValue", "uljin", "etQrCodeValue", "Q1002", "etSeqNoValue", "2");

		QRCodeReplyWrite write = write(request, "정죽변", "축제 일정 감사합니다");
		waitFor(write::isFinishing);
		// RESULT_OK makes the list reload; the cancel test shows that RESULT_CANCELED does not.
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		// The reload's background work runs at once: the list on screen keeps its data until it is done
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(replies).receiveResult(request, Activity.RESULT_OK, shadowOf(write).getResultIntent());
		// With the reload run inline, the list's count still matches the old adapter, so no data
		// changed under the shown list.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Waits for the reloaded adapter, one that differs from the old one.
		list = list(replies, list.getAdapter());
		assertEquals(before + 1, list.getAdapter().getCount());
		// The new reply comes last, at the old count.
		assertEquals("정죽변", rows(list).get(before));
	}

	@Test
	public void codeValuesWithASpaceOrAnAmpersandAreSentWhole() throws Exception {
		// No code has these values: sent whole, they find no links and no replies
		assertEquals(0, list(start(QRCodeLink.class, "etIdValue", "uljin", "etQrCodeValue", "Q1001&x")).getCount());
		// The space in the code is kept, so the request asks for "Q1002 x" and gets no rows.
		assertEquals(0, list(start(QRCodeReplyList.class, "etIdValue", "uljin", "etQrCodeValue", "Q1002 x",
				"etSeqNoValue", "2")).getCount());
	}

	@Test
	public void anEmptyFieldIsRefusedAndACancelLeavesTheList() throws Exception {
		QRCodeReplyList replies = replies();
		list(replies);
		replies.findViewById(R.id.write).performClick();
		Intent request = startedForResult(replies).intent;

		QRCodeReplyWrite write = write(request, "정죽변", "");
		// An empty comment is refused with a toast, and the screen stays open.
		assertEquals("이름과 댓글을 입력하세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());

		// A reload would show its progress dialog at once
		Dialog loading = ShadowDialog.getLatestDialog();
		shadowOf(replies).receiveResult(request, Activity.RESULT_CANCELED, null);
		// The latest dialog is still the earlier one, so the cancel started no reload.
		assertSame(loading, ShadowDialog.getLatestDialog());
	}
}
