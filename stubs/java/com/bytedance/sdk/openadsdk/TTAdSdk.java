/*
 * Stand-in for the ad network's SDK (not served by any registry, and an ad service is not rebuilt):
 * only the members the app calls. It fetches nothing; a loaded ad is a plain placeholder view.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static boolean initialised;

    private TTAdSdk() {
    }

    /** Succeeds for a non-empty app id, as the real SDK needs one. */
    public static void init(Context context, String appId) {
        initialised = appId != null && !appId.isEmpty();
    }

    public static TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    static boolean isInitialised() {
        return initialised;
    }
}
