/*
 * Stand-in for the MoPub native ads SDK (an ad service, not rebuilt): why a request failed.
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL,
    NATIVE_RENDERER_CONFIGURATION_ERROR
}
