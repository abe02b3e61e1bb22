/*
 * Stand-in for the WapStart Plus1 SDK (no registry serves it): told of each banner load's result.
 */
package ru.wapstart.plus1.sdk;

public interface Plus1BannerDownloadListener {
	enum LoadError {
		DownloadFailed
	}

	void onBannerLoaded();

	void onBannerLoadFailed(LoadError error);
}
