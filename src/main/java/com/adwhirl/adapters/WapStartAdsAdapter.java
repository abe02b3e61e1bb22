/*
 * Shows a WapStart Plus1 banner as one network in an AdWhirl rotation. handle creates a
 * Plus1BannerView with autorefresh off, builds a request carrying the ration's application id, and
 * has a Plus1BannerAsker fetch one banner with this adapter as its download listener.
 * onBannerLoaded resets the rollover and posts the banner view to the layout's handler for
 * display; onBannerLoadFailed notifies the layout's optional ad listener with the ration type.
 * Both callbacks schedule the next rotation.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.util.Log;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.obj.Ration;

import ru.wapstart.plus1.sdk.Plus1BannerAsker;
import ru.wapstart.plus1.sdk.Plus1BannerDownloadListener;
import ru.wapstart.plus1.sdk.Plus1BannerRequest;
import ru.wapstart.plus1.sdk.Plus1BannerView;

public class WapStartAdsAdapter extends AdWhirlAdapter implements Plus1BannerDownloadListener {
	
	Plus1BannerView mBannerView;
	Plus1BannerAsker mAsker;
	Activity activity;
	
	private int publisherID = 0;
	

	public WapStartAdsAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
		// Only ikey is used; it is sent as the Plus1 application id.
		publisherID = this.ration.ikey;
	}
	
	@Override
	public void handle() {
		
   	    // If the layout or its activity has been released, nothing is requested and no callback
   	    // will follow.
   	    AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
   	    if(adWhirlLayout == null) {
   	    	return;
   	    }
   	    activity = adWhirlLayout.activityReference.get();
   	    if(activity == null) {
   	    	return;
   	    }
   	
   	    mBannerView = new Plus1BannerView(activity);
   	    Plus1BannerRequest adr = new Plus1BannerRequest().setApplicationId(publisherID);
   	    
   	    // Autorefresh is off so the next banner comes from AdWhirl's rotation, not from the view
   	    // itself.
   	    mBannerView.setAutorefreshEnabled(false);
        
    
        mAsker = new Plus1BannerAsker(adr, mBannerView);
        
        mAsker.setDownloadListener(this);

        // One fetch is started; its outcome arrives in onBannerLoaded or onBannerLoadFailed.
        mAsker.refreshBanner();
	}

	protected void log(String message) {
		 Log.d("AWSDK", "WapStartAdapter " + message);
	}

	@Override
	public void onBannerLoaded() {
		log("success");
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if(adWhirlLayout == null) {
    		return;
    	}else{
    		adWhirlLayout.adWhirlManager.resetRollover();
			adWhirlLayout.handler.post(new AdWhirlLayout.ViewAdRunnable(adWhirlLayout, mBannerView));
			adWhirlLayout.rotateThreadedDelayed();
    	}
	}

	@Override
	public void onBannerLoadFailed(LoadError error) {
		log("Ad load failure");
		
		AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
		if(adWhirlLayout == null) {
    		return;
    	}else{
    		if(adWhirlLayout.adWhirlAdListener != null)
    			adWhirlLayout.adWhirlAdListener.onAdLoadFailed(ration.type);
    		adWhirlLayout.rotateThreadedDelayed();
    	}	
	}
}
