/*
 * Stand-in for the MoPub native ads SDK (an ad service, not rebuilt): a static native ad: texts and image URLs.
 */
package com.mopub.nativeads;

import java.util.Properties;

public class StaticNativeAd extends BaseNativeAd {
    private final String title;
    private final String text;
    private final String callToAction;
    private final String iconImageUrl;
    private final String mainImageUrl;

    /** Keeps the asked-for assets of an ad described by properties. */
    StaticNativeAd(Properties ad, RequestParameters params) {
        title = asset(ad, "title", params, RequestParameters.NativeAdAsset.TITLE);
        text = asset(ad, "text", params, RequestParameters.NativeAdAsset.TEXT);
        callToAction = asset(ad, "callToAction", params, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
        iconImageUrl = asset(ad, "iconUrl", params, RequestParameters.NativeAdAsset.ICON_IMAGE);
        mainImageUrl = asset(ad, "imageUrl", params, RequestParameters.NativeAdAsset.MAIN_IMAGE);
    }

    private static String asset(Properties ad, String key, RequestParameters params, RequestParameters.NativeAdAsset asset) {
        return params == null || params.wants(asset) ? ad.getProperty(key) : null;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }
}
