package com.aldenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start in its host here (README: "Start the app"). Not a test: it launches the
 * manifest's launcher activity as a tap on the app icon does (the application class is created
 * first), follows each screen the app opens next, and prints what each screen shows, or the
 * exception chain where the app stops.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static final int MAX_SCREENS = 5;

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		System.out.println("application: " + context.getClass().getName());
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
			String name = intent.getComponent().getClassName();
			System.out.println("screen: " + name);
			Activity activity;
			try {
				activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
						.setup().get();
				ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			} catch (Throwable stop) {
				System.out.println("the app stops:");
				for (Throwable t = stop; t != null; t = t.getCause()) {
					System.out.println("  " + t.getClass().getName() + ": " + t.getMessage());
				}
				return;
			}
			print(activity.getWindow().getDecorView(), "  ");
			intent = Shadows.shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException unnamed) {
				line.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
