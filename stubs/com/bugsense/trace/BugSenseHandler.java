/*
 * Stand-in for the BugSense crash reporter (no registry serves it): records an uncaught crash in
 * the log and hands it to the handler that was there before.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
	public static void initAndStartSession(Context context, String apiKey) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof Recorder)
			return;
		Thread.setDefaultUncaughtExceptionHandler(new Recorder() {
			public void uncaughtException(Thread thread, Throwable crash) {
				Log.e("BugSense", "crash in thread " + thread.getName(), crash);
				if (previous != null)
					previous.uncaughtException(thread, crash);
			}
		});
	}

	private interface Recorder extends Thread.UncaughtExceptionHandler {
	}
}
