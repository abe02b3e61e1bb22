/*
 * Shows a Smaato banner as one network in an AdWhirl rotation. handle builds a 320x50 BannerView
 * inside a RelativeLayout, sets its ids from the ration and starts an asynchronous load with this
 * adapter as listener. onReceiveAd then reports back to the owning AdWhirlLayout: on success it
 * resets the rollover and posts the wrapper layout for display; on failure it tells the layout's
 * optional ad listener the ration type. Both outcomes schedule the next rotation through
 * rotateThreadedDelayed.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.obj.Ration;
import com.adwhirl.util.AdWhirlUtil;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;

public class SmaatoAdsAdapter extends AdWhirlAdapter implements AdListenerInterface {
	
	public BannerView mBanner;
	private RelativeLayout adRL;
    
	
	private int siteID = 0;
	private int publisherID = 0;
	
	Activity activity;
	

	/**
	 * ikey becomes the adspace id and ikey2 the publisher id; both are read once, here.
	 */
	public SmaatoAdsAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
		siteID = this.ration.ikey;
		publisherID = this.ration.ikey2;
	}
	
	@Override
	public void handle() {
		
   	    // The layout and activity are held by reference objects; if either is gone, no banner is
   	    // built and no callback follows.
   	    AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
   	    if(adWhirlLayout == null) {
   	    	return;
   	    }
   	    activity = adWhirlLayout.activityReference.get();
   	    if(activity == null) {
   	    	return;
   	    }
   	    mBanner = new BannerView(activity);
   	    adRL = new RelativeLayout(activity);
   	    
   	    mBanner.getAdSettings().setPublisherId(publisherID);
   	    mBanner.getAdSettings().setAdspaceId(siteID);
   	    mBanner.getAdSettings().setbannerWidth(320);
   	    mBanner.getAdSettings().setbannerHeight(50);
   	    
   	    // Test mode overwrites both ids with 0 after the real ones were set.
   	    if(AdWhirlTargeting.getTestMode() == true) {
   	    	mBanner.getAdSettings().setPublisherId(0);
   	   		mBanner.getAdSettings().setAdspaceId(0);
		}
   	    
   	    // Auto reload is off so a new banner is requested only when AdWhirl rotates to this
   	    // adapter again.
   	    mBanner.setAutoReloadEnabled(false);
   	    
   	    
   	    mBanner.addAdListener(this);
		
		// The banner is sized as 320x50 passed through AdWhirlUtil's density conversion, truncated
		// to int, and centered in the wrapper layout.
		double density = AdWhirlUtil.getDensity(activity);
   		double adWidth = AdWhirlUtil.convertToScreenPixels(320, density);
   		double adHeight = AdWhirlUtil.convertToScreenPixels(50, density);
   		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams((int)adWidth,(int)adHeight);
	    adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		adRL.addView(mBanner, adParams);
		
		mBanner.asyncLoadNewBanner();
	}

	protected void log(String message) {
		 Log.d("AWSDK", "SmaatoAdapter " + message);
	}
	
	@Override
	public void onReceiveAd(AdDownloaderInterface sender,
			ReceivedBannerInterface newAd) {
		// Success and failure are two separate checks; the failure branch also needs activity,
		// which handle sets before it starts a load.
		if(newAd.getErrorCode() == ErrorCode.NO_ERROR) {
			log("success");
			
			AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
			if(adWhirlLayout == null) {
	    		return;
	    	}else{
	    		// The wrapper adRL, not the banner itself, is handed to ViewAdRunnable, and it is
	    		// posted to the layout's handler rather than run here.
	    		adWhirlLayout.adWhirlManager.resetRollover();
				adWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(adWhirlLayout, adRL));
				adWhirlLayout.rotateThreadedDelayed();
	    	}
		       
		}
		if(newAd.getErrorCode() != ErrorCode.NO_ERROR && activity != null) {
			log("failure (" + newAd.getErrorMessage() + ")");
			
			AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
			if(adWhirlLayout == null) {
	    		return;
	    	}else{
	    		if(adWhirlLayout.adWhirlAdListener != null)
	    		{
	    			// The layout's ad listener is optional, so a null listener only skips the
	    			// notice; rotation still continues.
	    			adWhirlLayout.adWhirlAdListener.onAdLoadFailed(ration.type);
	    		}
	    		
	    		adWhirlLayout.rotateThreadedDelayed();
	    	}	
				
		}
	}
	
}
