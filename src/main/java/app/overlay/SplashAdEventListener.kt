/*
 * Follows the shown splash ad: once it closes, the main screen opens.
 */
package app.overlay

import cn.welteto.epoint.AdActivity
import com.bytedance.sdk.openadsdk.CSJSplashAd

class SplashAdEventListener(private val adActivity: AdActivity) : CSJSplashAd.SplashAdListener {
    override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) {
        AdActivity.startMainActivity(adActivity)
    }
}
