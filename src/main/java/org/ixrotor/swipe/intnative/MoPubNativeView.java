/*
 * A RelativeLayout that inflates a native ad card, requests a static MoPub native ad for it and
 * fills the title, text, call to action, icon and main image from the result. Every constructor
 * runs initViews, so the child views, the ViewBinder and the ImageLoader exist before loadAd is
 * called. The String constructor stores the ad unit id before that; the other two leave it empty
 * unless setAdUnitId runs before loadAd. Load callbacks write the shared success and nativeAd
 * fields and report the outcome to the CallbackListener, and release destroys the current ad.
 */
package org.ixrotor.swipe.intnative;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.EnumSet;

import org.ixrotor.swipe.model.AdPlacements;
import org.ixrotor.swipe.model.CallbackListener;
import org.ixrotor.swipe.util.Logger;
import org.keeplive.R;

public class MoPubNativeView extends RelativeLayout implements AdPlacements {
    private Context context;
    private RelativeLayout bigAdLayout;
    private ImageLoader imageLoader;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private ImageView mainImageView;
    private CallbackListener nativeAdLoadSuccessListener;
    /**
     * Maps ids in view_save_native to ad asset slots; built in initViews and passed to
     * MoPubStaticNativeAdRenderer in loadAd, so loadAd depends on initViews having run.
     */
    ViewBinder viewBinder;

    /**
     * Ad unit id passed to MoPubNative. It stays empty unless the String constructor or setAdUnitId
     * sets it before loadAd.
     */
    private String adUnitId = "";

    /**
     * Set to true by the first successful load; nothing in this class sets it back to false, so a
     * later failure leaves it true.
     */
    private boolean success = false;
    /**
     * The most recently loaded ad; it is destroyed when the next load succeeds or when release
     * runs.
     */
    private NativeAd nativeAd;
    AdPlacements nextButtonAdManager;
    /**
     * When non-null, this view is passed to prepare in place of bigAdLayout.
     */
    View adContainer = null;
    private TextView btnView;
    private View labelView;
    private Bitmap iconBitmap;
    private Bitmap mainBitmap;
    private AdPlacements.Placement position = AdPlacements.Placement.HOMETOP;

    public MoPubNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MoPubNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public MoPubNativeView(Context context, String adUnitId) {
        super(context);
        this.context = context;
        setAdUnitId(adUnitId);
        initViews();
    }


    private void initViews() {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below find them.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_save_native, this, true);
        {
            // These ids are the same ones looked up below, so the renderer and the direct setText
            // and displayImage calls in onNativeLoad act on the same views.
            viewBinder = new ViewBinder.Builder(R.layout.view_save_native)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();
        }
        // The ImageLoader singleton is initialised before it is used, because displayImage in
        // onNativeLoad needs an initialised loader.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
        bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        mainImageView = (ImageView) findViewById(R.id.card_image);
        btnView = (TextView) findViewById(R.id.card_btn);
        labelView = (ImageView) findViewById(R.id.card_label);
        View optoutView = findViewById(R.id.native_ad_privacy_information_icon_image);
        optoutView.setVisibility(View.VISIBLE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }


    /**
     * Each call builds a new MoPubNative and listener, and the result arrives later through
     * onNativeLoad or onNativeFail.
     */
    public void loadAd() {
        MoPubNative.MoPubNativeNetworkListener listener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                success = true;
                // An ad from an earlier load is destroyed before it is replaced.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                Logger.log("myApplication", "onNativeLoad");
                // Only a StaticNativeAd fills the views and calls onStart; another ad type is
                // still stored and still sets success, but nothing is shown.
                if (ad.getBaseNativeAd() instanceof StaticNativeAd) {
                    StaticNativeAd staticNativeAd = (StaticNativeAd) ad.getBaseNativeAd();
                    titleView.setText(staticNativeAd.getTitle());
                    descView.setText(staticNativeAd.getText());
                    btnView.setText(staticNativeAd.getCallToAction());
                    btnView.setVisibility(View.VISIBLE);
                    // displayImage downloads asynchronously, so the images can appear after
                    // onStart has already fired.
                    imageLoader.displayImage(staticNativeAd.getIconImageUrl(), iconView);
                    imageLoader.displayImage(staticNativeAd.getMainImageUrl(), mainImageView);
                    ad.prepare(bigAdLayout);
                    // A container supplied through setAdContainer is used for tracking instead of the
                    // big ad layout.
                    if (adContainer != null) {
                        ad.prepare(adContainer);
                    } else {
                        ad.prepare(bigAdLayout);
                    }
                    // onStart is the success signal and fires only after the text is set and the
                    // ad has been prepared for tracking.
                    if (nativeAdLoadSuccessListener != null) {
                        nativeAdLoadSuccessListener.onStart();
                    }
                    mainImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logger.log("myApplication", "onNativeFail");
                // A failure reports onError and leaves success and any earlier nativeAd as they
                // were.
                if (nativeAdLoadSuccessListener != null) {
                    nativeAdLoadSuccessListener.onError();
                }
            }
        };


        MoPubNative mopubNativeHolder = new MoPubNative(context, adUnitId, listener);

        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        mopubNativeHolder.registerAdRenderer(adRenderer);

        // This set limits which assets the request asks the server to include.
        final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING
        );

        RequestParameters requestParameters = new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build();

        mopubNativeHolder.makeRequest(requestParameters);

    }


    /**
     * The earlier ad is not destroyed here; onNativeLoad destroys it when the new ad arrives.
     */
    public void reload() {
        loadAd();
    }

    public boolean getIsSuccess() {
        return this.success;
    }

    @Override
    public void setBigImageLightShow(boolean isShow) {
    }

    @Override
    public void setNextButtonAdManager(AdPlacements adManager) {
        this.nextButtonAdManager = adManager;

    }

    @Override
    public AdPlacements getNextButtonAdManager() {
        return this.nextButtonAdManager;
    }


    @Override
    public void setNativeAdLoadSuccessListener(CallbackListener nativeAdLoadSuccessListener) {
        this.nativeAdLoadSuccessListener = nativeAdLoadSuccessListener;
    }

    /**
     * Destroys the current ad, then recycles each bitmap only if it is non-null and not already
     * recycled; nulling it makes a second release skip it.
     */
    @Override
    public void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        iconView.setImageBitmap(iconBitmap);
        mainImageView.setImageBitmap(mainBitmap);
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
    }

    /**
     * Reports only this view's own visibility, not whether an ad has loaded.
     */
    @Override
    public boolean getIsShow() {
        return getVisibility() == View.VISIBLE;
    }

    public TextView getBtnView() {
        return btnView;
    }

    public void setAdContainer(View v) {
        this.adContainer = v;
    }

    @Override
    public String getClassName() {
        return "view_mopub_native_view";
    }

}
