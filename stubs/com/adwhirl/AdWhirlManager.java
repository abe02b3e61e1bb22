/*
 * Stand-in for AdWhirl's manager. The server's configuration is replaced by two rations in
 * priority order, one Smaato and one WapStart, with made-up ids; each rotation takes the one after
 * the last tried, and resetRollover starts again at the first.
 */
package com.adwhirl;

import com.adwhirl.obj.Ration;
import com.adwhirl.util.AdWhirlUtil;

public class AdWhirlManager {
	static boolean connectionState = false;
	private final Ration[] rations = { new Ration(AdWhirlUtil.NETWORK_TYPE_SMAATO, 1100, 1200),
			new Ration(AdWhirlUtil.NETWORK_TYPE_WAPSTART, 2100, 0) };
	private int next = 0;

	public static void setConnectionState(boolean state) {
		connectionState = state;
	}

	public Ration getRollover() {
		Ration ration = rations[next];
		next = (next + 1) % rations.length;
		return ration;
	}

	public void resetRollover() {
		next = 0;
	}
}
