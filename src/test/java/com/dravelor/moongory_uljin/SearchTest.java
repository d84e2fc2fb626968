/*
 * Checks the Search screen: a keyword search loads rows in the background, a content row finishes
 * the screen with a result naming DETAIL_VIEW and its content number, and the back button finishes
 * it. The shared map-icon check also runs on the keyword that lists every place.
 */
package com.dravelor.moongory_uljin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

public class SearchTest extends ScreenTest {
	@Test
	public void keywordSearchReturnsAContentRowToTheCaller() throws Exception {
		Search search = start(Search.class);
		ListView list = searchFor(search, "없는말", null);
		assertEquals(0, list.getAdapter().getCount());
		// The empty list is passed so that the wait ends only on a new adapter.
		list = searchAgain(search, "성류", list);
		assertEquals(Arrays.asList("성류굴"), rows(list));
		clickRow(list, 0);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals("DETAIL_VIEW", extra(shadowOf(search).getResultIntent(), "rtMenuValue"));
		assertEquals("107", extra(shadowOf(search).getResultIntent(), "rtContentNumValue"));

		Search other = start(Search.class);
		other.findViewById(R.id.back_button).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void typeLettersPickMapIconsAndOnlyContentRowsOpen() throws Exception {
		Search search = start(Search.class);
		assertMapIconsAndOnlyContentRowsOpen(search, searchFor(search, "울진군", null));
	}
}
