/*
 * Stand-in for the MoPub native ads SDK (an ad service, not rebuilt): the assets a request asks for.
 */
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters {
    public enum NativeAdAsset {
        TITLE, TEXT, CALL_TO_ACTION_TEXT, MAIN_IMAGE, ICON_IMAGE, STAR_RATING
    }

    private final EnumSet<NativeAdAsset> desiredAssets;

    private RequestParameters(EnumSet<NativeAdAsset> desiredAssets) {
        this.desiredAssets = desiredAssets;
    }

    boolean wants(NativeAdAsset asset) {
        return desiredAssets == null || desiredAssets.contains(asset);
    }

    public static class Builder {
        private EnumSet<NativeAdAsset> desiredAssets;

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            this.desiredAssets = desiredAssets;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(desiredAssets);
        }
    }
}
