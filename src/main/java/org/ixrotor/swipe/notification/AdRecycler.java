/*
 * Holds one ad object, either a Facebook or a MoPub native ad, and clearAds releases it with the
 * matching library calls and then drops the reference.
 */
package org.ixrotor.swipe.notification;

import android.util.Log;

import com.facebook.ads.NativeAd;

public class AdRecycler {
	private Object ad;

	public void setAd(Object ad) {
		this.ad = ad;

	}

	public void clearAds() {
		Log.e("DevTest", "notify NotifyRecycleObject clearAds");
		if (ad != null) {
			// A Facebook ad is unregistered from its view before it is destroyed; an object of any
			// other type is not released, but the reference is still cleared.
			if (ad instanceof NativeAd) {
				NativeAd nativeAd = ((NativeAd) ad);
				nativeAd.unregisterView();
				nativeAd.destroy();
			} else if (ad instanceof com.mopub.nativeads.NativeAd) {
				((com.mopub.nativeads.NativeAd) ad).destroy();
			}
			ad = null;
		}
	}
}
