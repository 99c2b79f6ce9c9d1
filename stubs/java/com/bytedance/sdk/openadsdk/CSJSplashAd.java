/*
 * Stand-in for the ad SDK's splash ad (see TTAdSdk.java): a plain placeholder view that reports its
 * close when tapped ("跳过") or after five seconds on screen.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final TextView view;
    private SplashAdListener listener;
    private boolean closed;

    CSJSplashAd(Context context) {
        view = new TextView(context);
        view.setText("广告  点击跳过");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> close(1));
        view.postDelayed(() -> close(2), 5000);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }

    private void close(int closeType) {
        if (closed || listener == null) return;
        closed = true;
        listener.onSplashAdClose(this, closeType);
    }
}
