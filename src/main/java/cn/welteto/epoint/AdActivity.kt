/*
 * The launcher: on the first launch it asks for agreement to the privacy terms, then shows the
 * splash ad, retrying a failed load while launchCount is below splashMode, and opens MainActivity
 * once the ad closes or loading gives up.
 */
package cn.welteto.epoint

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.overlay.GuideClickListener
import app.overlay.SplashAdListener
import app.overlay.UrlOpenClient
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.google.android.material.snackbar.ActionClickListener

class AdActivity : AppCompatActivity() {
    var launchCount = 0
    val splashMode = 3
    // How long the ad may take to load, and the wait before a failed load is retried.
    val timeoutMillis = 3000
    lateinit var splashContainer: FrameLayout

    companion object {
        fun startMainActivity(adActivity: AdActivity) {
            adActivity.startActivity(Intent(adActivity, MainActivity::class.java))
            adActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        splashContainer = findViewById(R.id.splash_container)
        val preferences = getPreferences(Context.MODE_PRIVATE)
        if (preferences.getBoolean("first", true)) {
            val content = layoutInflater.inflate(R.layout.dialog_privacy, null)
            val dialog = AlertDialog.Builder(this).setView(content).setCancelable(false).create()
            val web = content.findViewById<WebView>(R.id.privacy_web)
            web.webViewClient = UrlOpenClient(this)
            web.loadUrl("file:///android_asset/privacy.html")
            content.findViewById<View>(R.id.privacy_agree)
                .setOnClickListener(GuideClickListener(preferences, this, dialog))
            content.findViewById<View>(R.id.privacy_refuse).setOnClickListener(ActionClickListener(1, dialog, this))
            dialog.show()
        } else {
            launchCount = 1
            initAds(this)
        }
    }

    fun initAds(activity: Activity) {
        TTAdSdk.init(activity, getString(R.string.ad_app_id))
        TTAdSdk.createAdNative(activity)
            .loadSplashAd(getString(R.string.ad_code_id), SplashAdListener(activity, this), timeoutMillis)
    }
}
