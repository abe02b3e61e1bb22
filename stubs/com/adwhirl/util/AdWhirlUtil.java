/*
 * Stand-in for AdWhirl's helpers: screen density, dp to pixels and the network type numbers.
 */
package com.adwhirl.util;

import android.app.Activity;

public class AdWhirlUtil {
	public static final int NETWORK_TYPE_SMAATO = 1;
	public static final int NETWORK_TYPE_WAPSTART = 2;

	public static double getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}

	public static int convertToScreenPixels(int dp, double density) {
		return (int) (dp * density);
	}
}
