/*
 * Stand-in for the Smaato SDK's banner: a load answers on the main thread, showing a plain
 * placeholder strip with the network's name while the device has an active connection, and
 * reporting NO_CONNECTION_ERROR when it has none.
 */
package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

public class BannerView extends TextView implements AdDownloaderInterface {
	private final AdSettings adSettings = new AdSettings();
	private final ArrayList<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void setAutoReloadEnabled(boolean enabled) {
		// this stand-in never reloads on its own
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				NetworkInfo net = ((ConnectivityManager) getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				final boolean online = net != null && net.isConnected();
				if (online) {
					setText("Smaato");
					setGravity(Gravity.CENTER);
					setTextColor(Color.WHITE);
					setBackgroundColor(0xff1565c0);
				}
				ReceivedBannerInterface banner = new ReceivedBannerInterface() {
					public ErrorCode getErrorCode() {
						return online ? ErrorCode.NO_ERROR : ErrorCode.NO_CONNECTION_ERROR;
					}

					public String getErrorMessage() {
						return online ? "" : "no active connection";
					}
				};
				for (AdListenerInterface listener : listeners)
					listener.onReceiveAd(BannerView.this, banner);
			}
		});
	}
}
