/*
 * Stand-in for the WapStart Plus1 SDK's loader: a refresh answers on the main thread, filling the
 * view with a placeholder strip with the network's name while the device has an active
 * connection, and reporting DownloadFailed when it has none.
 */
package ru.wapstart.plus1.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

public class Plus1BannerAsker {
	private final Plus1BannerView view;
	private Plus1BannerDownloadListener listener;

	public Plus1BannerAsker(Plus1BannerRequest request, Plus1BannerView view) {
		this.view = view;
	}

	public void setDownloadListener(Plus1BannerDownloadListener listener) {
		this.listener = listener;
	}

	public void refreshBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				NetworkInfo net = ((ConnectivityManager) view.getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (net != null && net.isConnected()) {
					view.setText("WapStart");
					view.setGravity(Gravity.CENTER);
					view.setBackgroundColor(0xffffb300);
					if (listener != null)
						listener.onBannerLoaded();
				} else if (listener != null) {
					listener.onBannerLoadFailed(Plus1BannerDownloadListener.LoadError.DownloadFailed);
				}
			}
		});
	}
}
