package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.os.Bundle;

// Shows the event that TravelCategory opens inside its event period
public class Event extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event);
	}
}
