/*
 * Starts the app in its host, Robolectric, as a user would (README: the start command): the
 * launcher, the privacy dialog (agreed), the splash ad (tapped away), then the main screen. Prints
 * each screen's visible texts and writes target/main-screen.png. Not a test: surefire runs it only
 * when asked by name.
 */
package cn.welteto.epoint

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(screen: String, view: View) = println("== $screen: " + texts(view).joinToString(" | "))

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(AdActivity::class.java).setup().get()
        val privacy = ShadowDialog.getLatestDialog()
        show("隐私协议", privacy.window!!.decorView)
        privacy.findViewById<View>(R.id.privacy_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        show("启动屏广告", splash.window.decorView)
        splash.splashContainer.getChildAt(splash.splashContainer.childCount - 1).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().get()
        show("主界面", main.window.decorView)
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) show("对话框", dialog.window!!.decorView)
        val root = main.window.decorView
        val png = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(png))
        File("target/main-screen.png").outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== wrote target/main-screen.png")
    }
}
