/*
 * Checks TravelCategory while the device clock lies inside its event period. Starting it opens
 * Event at once and shows the event button, and a click on that button opens Event again. Event
 * itself must show a picture.
 */
package com.dravelor.moongory_uljin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

/** Runs with the device clock on 2013-01-20, inside TravelCategory's event period (see pom.xml). */
public class EventPeriodTest extends ScreenTest {
	@Test
	public void insideItsPeriodTheEventOpensAndItsButtonShows() {
		TravelCategory home = start(TravelCategory.class);
		assertStarted(started(home), Event.class);
		View eventButton = home.findViewById(R.id.event_button);
		assertEquals(View.VISIBLE, eventButton.getVisibility());
		eventButton.performClick();
		assertStarted(started(home), Event.class);
	}

	@Test
	public void eventShowsItsPicture() {
		TravelCategory home = start(TravelCategory.class);
		// Event is started from the very intent TravelCategory issued.
		Event event = start(Event.class, started(home));
		assertNotNull(((ImageView) event.findViewById(R.id.image)).getDrawable());
	}
}
