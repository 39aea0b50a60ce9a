/*
 * Stand-in for the MoPub native ads SDK (an ad service, not rebuilt): requests a native ad. It serves the ad that a local properties file describes (keys
 * title, text, callToAction, iconUrl, imageUrl; URLs may be file:// paths), named by the system
 * property "mopub.ads.file"; with no readable file it reports NETWORK_NO_FILL. Results arrive on the
 * main thread.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MoPubNative {
    public static final String AD_FILE_PROPERTY = "mopub.ads.file";

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd ad);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final MoPubNativeNetworkListener listener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<MoPubAdRenderer>();

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void makeRequest(final RequestParameters params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Properties loaded = new Properties();
                try (InputStream in = new FileInputStream(System.getProperty(AD_FILE_PROPERTY))) {
                    loaded.load(in);
                } catch (Exception e) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                    return;
                }
                StaticNativeAd ad = new StaticNativeAd(loaded, params);
                for (MoPubAdRenderer renderer : renderers) {
                    if (renderer.supports(ad)) {
                        listener.onNativeLoad(new NativeAd(ad));
                        return;
                    }
                }
                listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
            }
        });
    }
}
