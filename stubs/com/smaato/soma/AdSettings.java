/*
 * Stand-in for the Smaato SDK: the ids and size a banner is requested with.
 */
package com.smaato.soma;

public class AdSettings {
	int publisherId, adspaceId, bannerWidth, bannerHeight;

	public void setPublisherId(int id) {
		publisherId = id;
	}

	public void setAdspaceId(int id) {
		adspaceId = id;
	}

	public void setbannerWidth(int width) {
		bannerWidth = width;
	}

	public void setbannerHeight(int height) {
		bannerHeight = height;
	}
}
