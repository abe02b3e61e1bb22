/*
 * Stand-in for AdWhirl's adapter base: creates the project's adapter for a ration's network.
 */
package com.adwhirl.adapters;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.obj.Ration;
import com.adwhirl.util.AdWhirlUtil;

import java.lang.ref.WeakReference;

public abstract class AdWhirlAdapter {
	protected final WeakReference<AdWhirlLayout> adWhirlLayoutReference;
	protected Ration ration;

	public AdWhirlAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		adWhirlLayoutReference = new WeakReference<AdWhirlLayout>(adWhirlLayout);
		this.ration = ration;
	}

	public abstract void handle();

	public static void handle(AdWhirlLayout adWhirlLayout, Ration ration) {
		switch (ration.type) {
		case AdWhirlUtil.NETWORK_TYPE_SMAATO:
			new SmaatoAdsAdapter(adWhirlLayout, ration).handle();
			break;
		case AdWhirlUtil.NETWORK_TYPE_WAPSTART:
			new WapStartAdsAdapter(adWhirlLayout, ration).handle();
			break;
		}
	}
}
