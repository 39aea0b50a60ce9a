package org.ixrotor.swipe.model;

/**
 * A native ad view placed on a screen.
 */
public interface AdPlacements {
	enum Placement {
		HOMETOP
	}

	void setBigImageLightShow(boolean isShow);

	void setNextButtonAdManager(AdPlacements adManager);

	AdPlacements getNextButtonAdManager();

	void setNativeAdLoadSuccessListener(CallbackListener listener);

	void release();

	boolean getIsShow();

	String getClassName();
}
