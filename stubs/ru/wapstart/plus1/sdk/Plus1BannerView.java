/*
 * Stand-in for the WapStart Plus1 SDK's banner view: Plus1BannerAsker fills it with a plain
 * placeholder strip.
 */
package ru.wapstart.plus1.sdk;

import android.content.Context;
import android.widget.TextView;

public class Plus1BannerView extends TextView {
	public Plus1BannerView(Context context) {
		super(context);
	}

	public void setAutorefreshEnabled(boolean enabled) {
		// this stand-in never refreshes on its own
	}
}
