/*
 * Requests a Facebook native ad and a MoPub native ad at the same time and turns the first usable
 * one into a system notification. sendNotification works on a background thread: once
 * AdDisplayRules.canShowAd passes, reset clears the state of the round and the previous ad through
 * the shared AdRecycler, and loadAds then starts both requests. Every load callback calls tryShow,
 * which prefers a loaded Facebook ad and falls back to MoPub only when Facebook is absent or has
 * failed. The chosen path downloads the icon, binds the ad to a NotifyViewHolder view on the main
 * thread and hands NotifyData to NotificationSender.
 */
package org.ixrotor.swipe.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.EnumSet;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.util.AdDisplayRules;
import org.ixrotor.swipe.util.DeviceInfo;
import org.ixrotor.swipe.util.Logger;

public class NotifyAdManager {
	private Context context;
	/**
	 * Makes tryShow send at most one notification per round; reset clears it.
	 */
	private boolean notified = false;
	/**
	 * Created once by reset and kept across rounds; it supplies the view that each ad is bound to,
	 * looked up by the ad title.
	 */
	private static NotifyViewHolder windowView;
	/**
	 * Holds the ad shown last, so that the next reset can destroy it before a new round starts.
	 */
	private static AdRecycler recycler;
	private NativeAd fbAd = null;
	private com.mopub.nativeads.NativeAd mopubAd = null;
	private MoPubNative mopubNativeHolder;
	/**
	 * These flags let tryShow tell a request that is still pending from one that has finished.
	 */
	private boolean mopubLoaded = false;
	private boolean fbFailed = false;
	private boolean mopubFailed = false;
	// Icons still to be loaded before the notification can be sent
	private static int pendingIcons;
	ImageLoader imageLoader;

	private static NotifyAdManager instance = null;

	/**
	 * Lazily creates the single shared instance.
	 */
	public static NotifyAdManager getInstance() {
		if (instance == null) {
			synchronized (NotifyAdManager.class) {
				if (instance == null) {
					instance = new NotifyAdManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the instance so calls can be chained; it must be called before sendNotification,
	 * because reset returns early while context is null.
	 */
	public NotifyAdManager setContext(Context context) {
		this.context = context;
		return instance;
	}

	private void sendNotify(NotifyData data) {
		new NotificationSender(context, data).send();
	}

	public void onResume() {
		if (windowView != null) {
			windowView.resume();
		}
	}

	public void onPause() {
		if (windowView != null) {
			windowView.pause();
		}
	}

	/**
	 * The region value from AppConfig is passed as the MoPub ad unit id; a value shorter than 3
	 * characters skips MoPub for this round.
	 */
	private void loadMopub() {
		try {
			if (AppConfig.getInstance().getRegion() == null || AppConfig.getInstance().getRegion().length() < 3) {
				return;
			}
			MoPubNative.MoPubNativeNetworkListener listener = new MoPubNative.MoPubNativeNetworkListener() {

				@Override
				public void onNativeLoad(com.mopub.nativeads.NativeAd ad) {
					Logger.debug("DevTest", " ntf mopub onLoaded");
					mopubAd = ad;
					mopubLoaded = true;
					tryShow();
				}

				@Override
				public void onNativeFail(NativeErrorCode errorCode) {
					mopubFailed = true;
					tryShow();
					Logger.debug("DevTest", " ntf mopub onFail:" + errorCode.toString());

				}
			};

			mopubNativeHolder = new MoPubNative(context, AppConfig.getInstance().getRegion(), listener);

			// This renderer accepts only static ads and draws nothing, since the ad is later bound
			// with prepare to a NotifyViewHolder view.
			MoPubAdRenderer adRenderer = new MoPubAdRenderer() {
				@NonNull
				@Override
				public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
					return null;
				}

				@Override
				public void renderAdView(@NonNull View view, @NonNull BaseNativeAd ad) {

					renderStatic(view, (StaticNativeAd) ad);
				}

				public void renderStatic(@NonNull View view, @NonNull StaticNativeAd staticNativeAd) {

				}

				@Override
				public boolean supports(@NonNull BaseNativeAd nativeAd) {
					return nativeAd instanceof StaticNativeAd;
				}
			};
			mopubNativeHolder.registerAdRenderer(adRenderer);

			final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE,
					RequestParameters.NativeAdAsset.ICON_IMAGE);

			RequestParameters requestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
			mopubNativeHolder.makeRequest(requestParameters);
			Logger.debug("DevTest", " ntf mopub request");
		} catch (Throwable e) {
		}
	}

	private void loadFacebook() {
		try {
			//fb  percent
			if (!DeviceInfo.passesPercentage("" + AppConfig.getInstance().getFbNotifyRate(context))) {
			    return;
			}
			if (AppConfig.getInstance().getToken() == null || AppConfig.getInstance().getToken().length() < 3) {
				return;
			}

			// The Facebook ad is created and loaded inside a runnable posted to the main thread,
			// so fbAd stays null until that runnable runs.
			Handler mainHandler = new Handler(Looper.getMainLooper());

			Runnable myRunnable = new Runnable() {
				public void run() {
					fbAd = new NativeAd(context, AppConfig.getInstance().getToken());
					fbAd.setAdListener(new AdListener() {

						@Override
						public void onError(Ad ad, AdError error) {
							Logger.debug("DevTest", " notify fb onError==" + error.getErrorMessage());
							fbFailed = true;
							tryShow();
						}

						@Override
						public void onAdLoaded(Ad ad) {
							try {
								Logger.debug("DevTest", " notify fb onAdLoaded");
								// No flag is set here; tryShow reads fbAd.isAdLoaded() instead.
								tryShow();

							} catch (Exception e) {
								e.printStackTrace();
							} catch (Throwable e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onAdClicked(Ad ad) {
							Logger.debug("DevTest", " notify fb onAdClicked");

						}

						@Override
						public void onLoggingImpression(Ad ad) {
							Logger.debug("DevTest", " notify fb onLoggingImpression");

						}
					});

					try {
						fbAd.loadAd(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);

						Logger.debug("DevTest", "ntf facebook request");
					} catch (Exception e) {
						Logger.debug("DevTest", "notify fb exception=" + e.getMessage());
					} catch (Throwable e2) {
						Logger.debug("DevTest", "notify fb exception=" + e2.getMessage());
					}

				}
			};
			mainHandler.post(myRunnable);
		} catch (Throwable e) {

		}

	}

	/**
	 * Pauses the holder, destroys the previous ad and clears every per-round flag before new
	 * requests start.
	 */
	private void reset() {
		
		try {
			if (context == null) {
				return;
			}
			if (windowView == null) {
				Logger.debug("DevTest", "notify sendNotify windowViewObject==null");
				windowView = new NotifyViewHolder(context);
			}
			
			windowView.pause();
			if (recycler != null) {
				Logger.debug("DevTest", "notify sendNotify notifityRecycleObject!=null");

				recycler.clearAds();
			} else {
				Logger.debug("DevTest", "notify sendNotify notifityRecycleObject==null");
				recycler = new AdRecycler();
			}

			pendingIcons = 1;
			notified = false;
			mopubLoaded = false;
			fbAd = null;
			mopubAd = null;
			fbFailed = false;
			mopubFailed = false;
			
			if (imageLoader == null) {
				ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
				ImageLoader.getInstance().init(configuration);
				imageLoader = ImageLoader.getInstance();
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * Each call starts a new thread, and the display-rule check runs on it before any state is
	 * touched.
	 */
	public void sendNotification() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					 if (!AdDisplayRules.canShowAd(context)) {
					 return;
					 }
					Logger.debug("DevTest", "通知 经过验证，可以发送通知");
					reset();
					loadAds();
				}

			}).start();

		} catch (Throwable e) {

		}
	}

	private void loadAds() {
		try {
			loadFacebook();
			loadMopub();
		} catch (Throwable e) {

		}
	}

	/**
	 * Example: Facebook loaded gives the Facebook path. If Facebook exists but is still pending,
	 * nothing happens yet. If fbAd is null or has failed and MoPub has loaded, the MoPub path
	 * runs. If MoPub is still pending, it returns and waits. If both have failed, no notification
	 * is sent.
	 */
	private void tryShow() {
		try {
			if (notified) {
				return;
			}
			if (fbAd != null && fbAd.isAdLoaded()) {
				sendFbNotify();
				notified = true;
			} else {
				if (fbAd == null || fbFailed) {
					if (mopubAd != null && mopubLoaded) {
						sendMopubNotify();
						notified = true;
					} else if (mopubNativeHolder != null && !mopubFailed) {
						return;
					}
				}
			}
		} catch (Throwable e) {

		}
	}

	private void sendMopubNotify() {
		try {
			Logger.debug("DevTest", "ntf mopub 加载成功，准备发送通知");
			// Stored so that the next reset destroys this ad.
			recycler.setAd(mopubAd);
			if (mopubAd.getBaseNativeAd() instanceof StaticNativeAd) {
				final StaticNativeAd staticAd = (StaticNativeAd) mopubAd.getBaseNativeAd();
				final NotifyData notifyData = new NotifyData();
				// Type 1 marks a MoPub notification; sendFbNotify uses 3.
				notifyData.setType(1);
				notifyData.setTitle(staticAd.getTitle());
				notifyData.setCallToAction(staticAd.getCallToAction());
				notifyData.setText(staticAd.getText());
				if (staticAd != null) {
					if (TextUtils.isEmpty(staticAd.getIconImageUrl())) {
						// An empty icon URL brings the count to 0 without starting a download.
						pendingIcons--;
					} else {
						imageLoader.loadImage(staticAd.getIconImageUrl(), new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, final FailReason failReason) {
								Logger.debug("DevTest", " notify mopub getIconImageUrl onLoadingFailed "+" "+"failreasontype="+failReason.getType()+"=="+"failcause"+(failReason.getCause() != null ? failReason.getCause().getMessage() : null));
							
								
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

								try {
									// A null or recycled bitmap returns without decrementing, so
									// nothing is sent for this round.
									if (loadedImage == null || loadedImage.isRecycled()) {
										return;
									}
									notifyData.setIcon(loadedImage);
									Logger.debug("DevTest", " notify mopub icon prepare");
									pendingIcons--;
									// The view binding and sending are posted to the main thread,
									// and pendingIcons is checked there rather than here.
									Handler mainHandler = new Handler(Looper.getMainLooper());

									Runnable myRunnable = new Runnable() {
										@Override
										public void run() {
											try {

												if (pendingIcons == 0) {
													String tag = staticAd.getTitle();
													// The ad view is looked up by the ad title, the same
													// key the Facebook path uses.
													View adview = windowView.getAdView(tag);

													if (adview != null) {
														if (mopubAd != null) {

															// prepare attaches MoPub tracking to the view before
															// the notification is sent.
															mopubAd.prepare(adview);
															sendNotify(notifyData);
														}
													}
												}
											} catch (Throwable e) {

											}
										}
									};
									mainHandler.post(myRunnable);
								} catch (Throwable e) {

								}

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								Logger.debug("DevTest", " notify getIconImageUrl onLoadingCancelled " );
								
							}

						});

					}
				}
			}
		} catch (Throwable e) {

		}
	}

	private void sendFbNotify() {
		try {

			Logger.debug("DevTest", "ntf fb 加载成功，准备发送通知");
			// Stored so that the next reset unregisters and destroys this ad.
			recycler.setAd(fbAd);
			final NotifyData notifyData = new NotifyData();
			notifyData.setType(3);
			notifyData.setTitle(fbAd.getAdTitle());
			notifyData.setCallToAction(fbAd.getAdCallToAction());
			notifyData.setText(fbAd.getAdBody());
			fbAd.getAdCoverImage().getUrl();
			String iconUri = fbAd.getAdIcon().getUrl();
			if (TextUtils.isEmpty(iconUri)) {
				pendingIcons--;
			} else {

				imageLoader.loadImage(iconUri, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, final FailReason failReason) {
						Logger.debug("DevTest", " notify fb getIconImageUrl onLoadingFailed"+":"+(failReason.getCause() != null ? failReason.getCause().getMessage() : null));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						try {
							if (loadedImage == null || loadedImage.isRecycled()) {
								return;
							}
							notifyData.setIcon(loadedImage);
							Logger.debug("DevTest", " notify fb icon prepare");
							pendingIcons--;
							// Unlike the MoPub path, the count is checked before posting, so a
							// runnable is posted only when it reaches 0.
							if (pendingIcons == 0) {
								Handler mainHandler = new Handler(Looper.getMainLooper());

								Runnable myRunnable = new Runnable() {
									
									@Override
									public void run() {
										try {

											View adview = windowView.getAdView(fbAd.getAdTitle());
											if (adview != null) {
												if (fbAd != null) {
													// Registering the view attaches Facebook's
													// interaction tracking before the notification is
													// sent.
													fbAd.registerViewForInteraction(adview);
													sendNotify(notifyData);
												}
											}
										} catch (Throwable e) {

										}
									}
								};
								mainHandler.post(myRunnable);
							}
						} catch (Throwable e) {

						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Logger.debug("DevTest", " notify getIconImageUrl onLoadingCancelled ");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
