package com.adwhirl;

/**
 * Callback contract that adapters use to report load results back to the layout's listener.
 */
public interface AdListenerInteface {
	
	/**
	 * Called when an ad view is loaded
	 */
	public void onAdLoaded();
	
	/**
	 * Called when load on ad view failed
	 * @param type Type code(represent network type) of failed load attempt
	 */
	public void onAdLoadFailed(int type);

}
