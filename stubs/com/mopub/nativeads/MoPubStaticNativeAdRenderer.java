/*
 * Stand-in for the MoPub native ads SDK (an ad service, not rebuilt): renders a static ad into the views a ViewBinder names.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, BaseNativeAd ad) {
        // Fills only the title, text and call-to-action views in this stub; MoPub's renderer also
        // loads the main image, icon and privacy icon.
        StaticNativeAd staticAd = (StaticNativeAd) ad;
        ((TextView) view.findViewById(viewBinder.titleId)).setText(staticAd.getTitle());
        ((TextView) view.findViewById(viewBinder.textId)).setText(staticAd.getText());
        ((TextView) view.findViewById(viewBinder.callToActionId)).setText(staticAd.getCallToAction());
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return nativeAd instanceof StaticNativeAd;
    }
}
