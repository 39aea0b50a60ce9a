/*
 * Stand-in for the MoPub native ads SDK (an ad service, not rebuilt): the base of a loaded native ad.
 */
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
