/*
 * Stand-in for the Smaato SDK: told of each banner load's result.
 */
package com.smaato.soma;

public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface sender, ReceivedBannerInterface newAd);
}
