package org.velsavia.fastcamera.ads;

/**
 * The app's ad unit ids.
 */
public class AdUnitIds {
    /** The interstitial shown before the exit dialog. */
    public static final String videoAdUnitId = "ca-app-pub-0000000000000000/0000000000";
}
