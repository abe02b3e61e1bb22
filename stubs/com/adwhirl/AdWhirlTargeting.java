/*
 * Stand-in for AdWhirl's targeting settings: test mode is never on.
 */
package com.adwhirl;

public class AdWhirlTargeting {
	public static boolean getTestMode() {
		return false;
	}
}
