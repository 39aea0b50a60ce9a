/*
 * Stand-in for the MoPub native ads SDK (an ad service, not rebuilt): a loaded ad, prepared on the view that tracks it.
 */
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    private final BaseNativeAd baseNativeAd;
    private View preparedView;

    NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    /** The view that shows the ad: it becomes the one that is tracked and clickable. */
    public void prepare(View view) {
        clear();
        preparedView = view;
        view.setClickable(true);
    }

    public void destroy() {
        clear();
    }

    private void clear() {
        if (preparedView != null) {
            preparedView.setClickable(false);
            preparedView = null;
        }
    }
}
