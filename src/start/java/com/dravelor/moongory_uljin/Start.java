package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import webservices.WebServiceStub;

/**
 * The start: launches each launcher activity of the manifest under Robolectric (the host) and
 * prints the text its first screen shows. Run with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() throws Exception {
		WebServiceStub.ensureRunning();
		// Host setup, as a device's codec would: the media of R.raw.click is known
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());

		Context context = RuntimeEnvironment.getApplication();
		PackageManager packageManager = context.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Intent intent = new Intent(launcher).setClassName(context, info.activityInfo.name);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("== " + info.loadLabel(packageManager) + " (" + type.getSimpleName() + ")");
			print(activity.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
