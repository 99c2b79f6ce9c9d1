package cn.welteto.epoint

import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.overlay.SplashAdListener
import com.bytedance.sdk.openadsdk.CSJAdError
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val main = MainActivity::class.java.name
    private fun idle(s: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(s))
    private fun started() = shadowOf(getApplication()).nextStartedActivity?.component?.className
    private fun launch() = buildActivity(AdActivity::class.java).setup()

    @Test
    fun agreeShowsAdThenMain_secondLaunchSkipsDialog() {
        val c = launch()
        val base = c.get().splashContainer.childCount
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.privacy_agree).performClick()
        idle()
        assertFalse(d.isShowing)
        c.get().splashContainer.run { getChildAt(childCount - 1) }.performClick()
        assertEquals(main, started())
        assertTrue(c.get().isFinishing)
        c.pause().stop().destroy()
        val c2 = launch()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(base + 1, c2.get().splashContainer.childCount)
        c2.pause().stop().destroy()
    }

    @Test
    fun privacyLinksOpenOutsideAndUnhandledOnesAreDropped() {
        val c = launch()
        val web = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.privacy_web)
        fun open(url: String) = web.webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url); override fun isForMainFrame() = true; override fun isRedirect() = false
            override fun hasGesture() = true; override fun getMethod() = "GET"; override fun getRequestHeaders() = mapOf<String, String>()
        })
        assertTrue(open("https://example.com/"))
        assertEquals("https://example.com/", shadowOf(getApplication()).nextStartedActivity.dataString)
        shadowOf(getApplication()).checkActivities(true)
        assertTrue(open("nosuchscheme:x"))
        assertNull(started())
        c.pause().stop().destroy()
    }

    @Test
    fun refuseFinishes() {
        val c = launch()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.privacy_refuse).performClick()
        assertFalse(d.isShowing)
        assertTrue(c.get().isFinishing)
        assertNull(started())
        c.pause().stop().destroy()
    }

    @Test
    fun loadFailureRetriesTwiceThenMain() {
        val c = launch()
        val a = c.get()
        val base = a.splashContainer.childCount
        for (n in 1..3) {
            a.launchCount = n
            SplashAdListener(a, a).onSplashLoadFail(CSJAdError(1, "x"))
            assertEquals("加载首屏", ShadowToast.getTextOfLatestToast())
            if (n == 3) break
            assertNull(started())
            assertEquals(n + 1, a.launchCount)
            idle(3)
            assertEquals(base + n, a.splashContainer.childCount)
        }
        assertEquals(main, started())
        c.pause().stop().destroy()
    }
}
