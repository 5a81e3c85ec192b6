package com.aldenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.aldenex.modules.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AldenexApplicationTest {

	@Test
	public void tapOnTheIconStartsTheSplashInTheAppsApplication() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(context instanceof AldenexApplication);
	}

	/** The video screen starts the timer when it pauses and stops it when it resumes. */
	@Test
	public void readyIsSetOnlyWhenTheAppStaysAwayLongEnough() {
		AldenexApplication app = (AldenexApplication) RuntimeEnvironment.getApplication();
		app.startReadyTimer();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		app.stopReadyTimer();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(app.ready);

		app.startReadyTimer();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		app.stopReadyTimer();
		assertTrue(app.ready);

		app.startReadyTimer();
		assertFalse(app.ready);
	}
}
