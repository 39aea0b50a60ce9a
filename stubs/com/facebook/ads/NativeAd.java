/*
 * Stand-in for the Facebook Audience Network SDK's NativeAd (an ad service, not rebuilt). It serves
 * the native ad that a local properties file describes (keys title, text, callToAction, iconUrl,
 * imageUrl; URLs may be file:// paths), named by the system property "facebook.ads.file". With no
 * readable file it reports no fill. Results arrive on the main thread, as from the SDK.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class NativeAd implements Ad {
    public static final String AD_FILE_PROPERTY = "facebook.ads.file";

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private AdListener listener;
    private Properties ad;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Properties loaded = new Properties();
                String file = System.getProperty(AD_FILE_PROPERTY);
                try (InputStream in = new FileInputStream(file)) {
                    loaded.load(in);
                } catch (Exception e) {
                    if (listener != null) listener.onError(NativeAd.this, AdError.NO_FILL);
                    return;
                }
                ad = loaded;
                if (listener != null) listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return ad != null;
    }

    public String getAdTitle() {
        return ad == null ? null : ad.getProperty("title");
    }

    public String getAdBody() {
        return ad == null ? null : ad.getProperty("text");
    }

    public String getAdCallToAction() {
        return ad == null ? null : ad.getProperty("callToAction");
    }

    public Image getAdIcon() {
        return new Image(ad == null ? null : ad.getProperty("iconUrl"));
    }

    public Image getAdCoverImage() {
        return new Image(ad == null ? null : ad.getProperty("imageUrl"));
    }

    /** Counts an impression, and reports taps on the view as clicks. */
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAd.this);
            }
        });
        if (listener != null) listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destroy() {
        unregisterView();
        ad = null;
        listener = null;
    }
}
