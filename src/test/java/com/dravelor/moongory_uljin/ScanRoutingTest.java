package com.dravelor.moongory_uljin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

/** TravelCategory.check and checkURL: where a scanned text leads. */
public class ScanRoutingTest extends ScreenTest {
	private static final String VIEW = "http://www.corp.example/qrcode/view.asp?";

	@Test
	public void scannedGoodsAddressOpensDetailViewWithItsNumber() throws Exception {
		TravelCategory home = start(TravelCategory.class);
		home.check(VIEW + "id=corp&qrcode=Q2001");
		assertStarted(awaitStarted(home), DetailView.class, "etContentTypeValue", "1", "etContentNumberValue", "112",
				"etCategoryNumberValue", "", "etInfoNumberValue", "");
	}

	@Test
	public void scannedAniEventDirectUrlOpensWebBrowserOnIt() throws Exception {
		TravelCategory home = start(TravelCategory.class);
		home.check(VIEW + "id=corp&qrcode=Q2002");
		assertStarted(awaitStarted(home), WebBrowser.class, "etURLValue", "http://shop.mall.example/AniEvent/deokgu.asp");
	}

	@Test
	public void checkUrlRoutesEachContentKind() throws Exception {
		TravelCategory home = start(TravelCategory.class);
		// popup page, mobile detail without DirectURL, NONE, NONE with an AniEvent DirectURL,
		// a short address and a long address of no known kind
		String[][] cases = { { "corp", "Q2005", DetailView.class.getName(), "etContentNumberValue", "102" },
				{ "corp", "Q2003", DetailView.class.getName(), "etContentNumberValue", "103" },
				{ "uljin", "Q1003", QRCodeItemView.class.getName(), "etSeqNoValue", "3" },
				{ "corp", "Q2004", WebBrowser.class.getName(), "etURLValue", "http://shop.mall.example/AniEvent/newyear.asp" },
				{ "uljin", "Q1004", WebBrowser.class.getName(), "etURLValue", "http://m.dravelor.com/map.html" },
				{ "uljin", "Q1001", WebBrowser.class.getName(), "etURLValue",
						"http://www.shop.example/products/goods/popuplist1.asp?num=111&cat=11&info_num=2" } };
		for (String[] c : cases) {
			home.check(VIEW + "id=" + c[0] + "&qrcode=" + c[1]);
			Intent opened = awaitStarted(home);
			assertEquals(c[1], c[2], opened.getComponent().getClassName());
			assertEquals(c[1], c[4], extra(opened, c[3]));
		}
	}

	@Test
	public void checkFindsTheAddressInWhatWasScanned() throws Exception {
		TravelCategory home = start(TravelCategory.class);
		// an address after a line of text, a www. address with the scan prefix
		home.check("울진 여행\n" + VIEW + "id=uljin&qrcode=Q1004\n끝");
		assertStarted(awaitStarted(home), WebBrowser.class, "etURLValue", "http://m.dravelor.com/map.html");
		home.check("www.scan.example/v1/view.asp?id=corp&qrcode=Q2003");
		assertStarted(awaitStarted(home), DetailView.class, "etContentNumberValue", "103");

		// shop.mall vendor and product pages go to the external browser
		String[] external = { "http://shop.mall.example/M_main_vd.asp?vcd=V100",
				"http://shop.mall.example/Shop/M_ViewProduct.asp?itemcd=A1" };
		for (String address : external) {
			home.check(address);
			Intent opened = started(home);
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(address, opened.getDataString());
		}

		// a short address, a long one of no known kind, and text with no address
		String[] browsed = { "http://m.dravelor.com/a.html", "http://m.dravelor.com/notice/2013/winter.html", "울진 대게" };
		for (String text : browsed) {
			home.check(text);
			assertStarted(started(home), WebBrowser.class, "etURLValue", text);
		}
	}
}
