/*
 * Stand-in for AdWhirl's layout: rotates the manager's rations through the project's adapters on
 * the main thread and shows the banner each delivers.
 */
package com.adwhirl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.adwhirl.adapters.AdWhirlAdapter;

import java.lang.ref.WeakReference;

public class AdWhirlLayout extends RelativeLayout {
	public static final long ROTATION_DELAY_MS = 30000;

	public final WeakReference<Activity> activityReference;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final AdWhirlManager adWhirlManager = new AdWhirlManager();
	public AdListenerInteface adWhirlAdListener = null;
	public boolean isBlocked = false;

	private final Runnable rotation = new Runnable() {
		public void run() {
			rotateAd();
		}
	};

	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
		activityReference = new WeakReference<Activity>(context);
		// posted, so that the first rotation comes after the caller has set the connection state
		handler.post(rotation);
	}

	public void rotateThreadedDelayed() {
		if (isBlocked)
			return;
		handler.removeCallbacks(rotation);
		handler.postDelayed(rotation, ROTATION_DELAY_MS);
	}

	private void rotateAd() {
		if (isBlocked || !AdWhirlManager.connectionState)
			return;
		AdWhirlAdapter.handle(this, adWhirlManager.getRollover());
	}

	public static class ViewAdRunnable implements Runnable {
		private final AdWhirlLayout layout;
		private final View view;

		public ViewAdRunnable(AdWhirlLayout layout, View view) {
			this.layout = layout;
			this.view = view;
		}

		public void run() {
			layout.removeAllViews();
			layout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if (layout.adWhirlAdListener != null)
				layout.adWhirlAdListener.onAdLoaded();
		}
	}
}
