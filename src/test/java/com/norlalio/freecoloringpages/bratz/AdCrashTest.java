/*
 * Drives the ad banner through a started MainActivity. startWithBanner checks that the ad layout
 * sits in the bottom toolbar and shows the first network's banner, then replaces its listener with
 * one that records events in heard. The tests advance the main looper one rotation delay at a time
 * and compare the recorded events and the banner text. The crash test installs its own default
 * uncaught exception handler before the activity starts. It then checks that the handler in place
 * after start passes a crash on to it and logs it, and finally restores the original handler.
 */
package com.norlalio.freecoloringpages.bratz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adwhirl.AdListenerInteface;
import com.adwhirl.AdWhirlLayout;
import com.adwhirl.util.AdWhirlUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Jobs 13 and 14: the ad banner's rotation and crash reporting. */
public class AdCrashTest extends AppCase {
	/**
	 * Listener events in order: "loaded", or "failed " followed by the network type. JUnit makes a
	 * new instance per test, so each test starts with an empty list.
	 */
	final ArrayList<String> heard = new ArrayList<String>();

	AdWhirlLayout startWithBanner() {
		start();
		idle();
		AdWhirlLayout ads = MainActivity.adWhirlLayout;
		// The banner must already hang in the bottom toolbar before any event is recorded.
		assertSame(MainActivity.bottomToolbar, ads.getParent());
		assertEquals("Smaato", banner(ads));
		// The listener is set after the first banner is shown, so that first load never appears in
		// heard.
		ads.adWhirlAdListener = new AdListenerInteface() {
			public void onAdLoaded() {
				heard.add("loaded");
			}

			public void onAdLoadFailed(int type) {
				heard.add("failed " + type);
			}
		};
		return ads;
	}

	/**
	 * The banner text is in the layout's first child, or in that child's own first child when it
	 * is a ViewGroup; any other view fails the TextView cast.
	 */
	static String banner(AdWhirlLayout ads) {
		View v = ads.getChildAt(0);
		if (v instanceof ViewGroup)
			v = ((ViewGroup) v).getChildAt(0);
		return ((TextView) v).getText().toString();
	}

	static void nextRotation() {
		// Runs the main-looper tasks that fall due within one rotation delay, which is enough for
		// the next scheduled rotation.
		ShadowLooper.idleMainLooper(AdWhirlLayout.ROTATION_DELAY_MS, TimeUnit.MILLISECONDS);
	}

	@Test
	public void failedLoadIsReportedAndRotationGoesOn() {
		AdWhirlLayout ads = startWithBanner();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the next rotation fails, and the failure is reported with the
		// current network's type.
		shadowOf(cm).setActiveNetworkInfo(null);
		nextRotation();
		assertEquals(Arrays.asList("failed " + AdWhirlUtil.NETWORK_TYPE_SMAATO), heard);
		// With the network restored, the following rotation shows the next network's banner, and
		// its load is the second event heard.
		shadowOf(cm).setActiveNetworkInfo(net);
		nextRotation();
		assertEquals("WapStart", banner(ads));
		assertEquals("loaded", heard.get(1));
	}

	@Test
	public void pauseBlocksRotationUntilATouch() {
		startWithBanner();
		// While paused, two rotation delays pass with no event at all.
		controller.pause();
		nextRotation();
		nextRotation();
		assertEquals(0, heard.size());
		openPage("house");
		// A tap on an opened page lets rotation go on, so one more delay brings one load.
		tap(at(60, 125));
		nextRotation();
		assertEquals(Arrays.asList("loaded"), heard);
	}

	@Test
	public void crashIsRecordedAndHandedOn() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		// Installed before start, so the handler in place after start can be checked to pass
		// crashes on to this one.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handedOn[0] = e;
			}
		});
		try {
			start();
			RuntimeException crash = new RuntimeException("crash");
			// The crash goes to whichever handler is default after start. It must reach the test's
			// handler and also appear as the first log entry under that tag.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			assertSame(crash, ShadowLog.getLogsForTag("BugSense").get(0).throwable);
		} finally {
			// Restored in finally, so later tests in the same JVM get the original handler back
			// even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
