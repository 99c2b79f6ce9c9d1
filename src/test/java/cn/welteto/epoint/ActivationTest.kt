package cn.welteto.epoint

import android.app.Dialog
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.net.Uri
import android.os.Environment.DIRECTORY_PICTURES
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.overlay.AppState
import licence.LicenceServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    init { AppState.actionMode = false }
    val c = Robolectric.buildActivity(MainActivity::class.java).setup()
    val a = c.get()
    fun idle() = shadowOf(getMainLooper()).idle()
    fun toast() = ShadowToast.getTextOfLatestToast()
    fun open(): Dialog { a.binding.activateButton.performClick(); idle(); return ShadowDialog.getLatestDialog() }
    fun Dialog.id() = findViewById<TextView>(R.id.deviceId).text.toString()
    fun Dialog.tap(id: Int) { findViewById<View>(id).performClick(); idle() }

    @After fun tearDown() { c.pause().stop().destroy() }

    @Test fun dialogShowsTheSavedDeviceIdEveryTime() {
        val d = open()
        d.dismiss()
        assertEquals(d.id(), open().id())
        assertEquals(d.id(), a.getPreferences(MODE_PRIVATE).getString("uuid", null))
    }

    @Test fun emptyCodeIsRefusedLocallyAndFilledCodeByTheServer() {
        val s = LicenceServer(18765)
        try {
            val d = open()
            d.tap(R.id.activation)
            assertEquals("请输入激活码", toast())
            d.findViewById<EditText>(R.id.code).setText("AB12")
            d.tap(R.id.activation)
            val end = System.currentTimeMillis() + 5000
            while (toast() == "请输入激活码" && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
            assertEquals("激活失败：激活码无效或无法连接激活服务器", toast())
            assertEquals(listOf("device=${d.id()}&code=AB12"), s.requests)
            assertFalse(a.getPreferences(MODE_PRIVATE).contains("isActivate"))
            assertEquals("点击激活", a.binding.activateButton.text.toString())
        } finally { s.stop() }
    }

    @Test fun contactAndShareStartTheirIntents() {
        val d = open()
        d.tap(R.id.contact)
        assertEquals("work.weixin.qq.com", shadowOf(a).nextStartedActivity.data!!.host)
        d.tap(R.id.share)
        val ch = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, ch.action)
        val uri = ch.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://cn.welteto.epoint.fileprovider", "${uri.scheme}://${uri.authority}")
        assertTrue(File(a.getExternalFilesDir(DIRECTORY_PICTURES), "epAdds.jpg").length() > 0)
    }

    @Test fun controlModeIsRefusedUntilActivated() {
        a.binding.controlModeButton.performClick()
        assertEquals("激活后可使用！", toast())
        assertFalse(AppState.actionMode)
    }
}
