/*
 * Stand-in for the ad SDK's loader (see TTAdSdk.java): it answers through the same callbacks as the
 * real one, on the main thread, with a placeholder ad or a load failure.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(String codeId, CSJSplashAdListener listener, int timeoutMillis) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!TTAdSdk.isInitialised() || codeId == null || codeId.isEmpty()) {
            main.post(() -> listener.onSplashLoadFail(new CSJAdError(4000, "SDK not initialised or no ad code")));
            return;
        }
        CSJSplashAd ad = new CSJSplashAd(context);
        main.post(() -> {
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }
}
