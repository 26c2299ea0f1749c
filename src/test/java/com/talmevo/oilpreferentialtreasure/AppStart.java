package com.talmevo.oilpreferentialtreasure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app as a phone starts it (the Application from the manifest, then the launcher
 * activity), against the stub server on this machine, until the main screen is up; prints what it
 * shows. Run by name only: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + server.getBaseUrl());
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = startActivity(launch);
		System.out.println("launched " + screen.getClass().getSimpleName());
		Intent next;
		do {
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			next = shadowOf(screen).getNextStartedActivity();
		} while (next == null);
		final Activity main = startActivity(next);
		// Lets the banner request come back from the server.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.shadowMainLooper().idle();
			Thread.sleep(20);
		}
		System.out.println(main.getClass().getSimpleName() + " shows:");
		print(main.getWindow().getDecorView());
		TextView title = (TextView) main.findViewById(R.id.text_head_title);
		System.out.println(main.getClass().getSimpleName() + " is up, title: " + title.getText());
		server.stop();
	}

	private static Activity startActivity(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
