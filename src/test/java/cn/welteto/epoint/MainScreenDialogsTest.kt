/*
 * Drives MainActivity's dialogs and buttons under Robolectric and checks what each one leads to:
 * settings screens, permission requests, toasts, asset pages in a WebView and app launches. The
 * helpers read results from Robolectric shadows: the latest dialog, its WebView's last loaded URL,
 * the activity's started intents and permission requests, and the latest toast.
 */
package cn.welteto.epoint

import android.Manifest.permission.CAMERA
import android.app.Dialog
import android.app.NotificationManager
import android.content.DialogInterface.*
import android.content.Intent
import android.content.Intent.*
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.provider.Settings.*
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.overlay.AppState
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenDialogsTest {
    private lateinit var c: ActivityController<MainActivity>
    private val a get() = c.get()
    private val asset = "file:///android_asset/"
    private fun dlg() = ShadowDialog.getLatestDialog()
    private fun url(id: Int = R.id.webview) = shadowOf(dlg().findViewById<WebView>(id)).lastLoadedUrl
    /**
     * Takes one entry off the plain started-activity queue before reading the for-result queue, so
     * the two queues stay in step for later nextStartedActivity reads.
     */
    private fun forResult() = shadowOf(a).run { nextStartedActivity; nextStartedActivityForResult.intent.action }
    private fun cam() = shadowOf(a).lastRequestedPermission.requestedPermissions.toList()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Running the main looper lets dialogs, toasts and starts posted by the click happen before
     * the caller asserts.
     */
    private fun click(v: View) { v.performClick(); shadowOf(getMainLooper()).idle() }
    private fun press(d: Dialog, w: Int) = click((d as AlertDialog).getButton(w))

    /**
     * AppState.active is static and shared by all tests, so it is reset before the activity is set
     * up and again after it is destroyed.
     */
    @Before fun start() { AppState.active = false; c = buildActivity(MainActivity::class.java).setup() }
    @After fun end() { c.pause().stop().destroy(); AppState.active = false }

    @Test
    fun permissionDialogCodes() {
        // The first two shown dialogs, in the order MainActivity shows them at setup.
        val (camera, acc) = ShadowDialog.getShownDialogs()
        press(acc, BUTTON_POSITIVE); assertEquals(ACTION_ACCESSIBILITY_SETTINGS, forResult())
        press(acc, BUTTON_NEGATIVE); assertEquals("未开启无障碍服务，无法控制手机", toast())
        press(camera, BUTTON_POSITIVE); assertEquals(listOf(CAMERA), cam())
        press(camera, BUTTON_NEGATIVE); assertEquals("未授予相机权限，无法识别手势", toast())
        // The neutral button starts a chain of pages: getWin.html, then noStop.html on its
        // positive button, then the accessibility request dialog again on the next positive.
        press(acc, BUTTON_NEUTRAL); assertEquals(asset + "getWin.html", url())
        press(dlg(), BUTTON_POSITIVE); assertEquals(asset + "noStop.html", url())
        press(dlg(), BUTTON_POSITIVE)
        assertEquals("无障碍权限请求", dlg().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }

    @Test
    fun infoPages() {
        val b = a.binding
        for ((v, p) in listOf(b.infoImage to "myInfo", b.manualButton to "manual", b.securityButton to "security", b.demoButton to "demo")) {
            // These pages load into a WebView with id web_view, not the webview used by the
            // permission dialogs.
            click(v); assertEquals("$asset$p.html", url(R.id.web_view))
        }
    }

    @Test
    fun permissionGuide() {
        val nm = shadowOf(a.getSystemService(NotificationManager::class.java))
        // With notifications off, the notification row starts out offering its button, like the
        // other three rows.
        nm.setNotificationsEnabled(false)
        // Each row pairs a request button with the text shown in its place once that permission is
        // held.
        val rows = listOf(R.id.ovrBtn to R.id.ovrText, R.id.capBtn to R.id.capText,
            R.id.notBtn to R.id.notText, R.id.accBtn to R.id.accText)
        // Checks for the request that row i's button made: overlay and accessibility settings open
        // for a result, camera is a permission request, and notification settings is a plain
        // start.
        val asks = listOf({ forResult() == ACTION_MANAGE_OVERLAY_PERMISSION }, { cam() == listOf(CAMERA) },
            { shadowOf(a).nextStartedActivity.action == ACTION_APP_NOTIFICATION_SETTINGS },
            { forResult() == ACTION_ACCESSIBILITY_SETTINGS })
        rows.forEachIndexed { i, (btn, text) ->
            click(a.binding.permissionButton)
            val g = dlg()
            assertEquals(VISIBLE to GONE, g.findViewById<View>(btn).visibility to g.findViewById<View>(text).visibility)
            click(g.findViewById(btn))
            // Tapping a request button closes the guide before it asks.
            assertFalse(g.isShowing)
            assertTrue(asks[i]())
        }
        // Grants all four, the accessibility service by naming its component in the secure
        // setting; after this, every row shows its text instead of its button.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(getApplication()).grantPermissions(CAMERA)
        nm.setNotificationsEnabled(true)
        Secure.putString(a.contentResolver, Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "cn.welteto.epoint/cn.welteto.epoint.EpointA11yService")
        click(a.binding.permissionButton)
        val g = dlg()
        for ((btn, text) in rows)
            assertEquals(GONE to VISIBLE, g.findViewById<View>(btn).visibility to g.findViewById<View>(text).visibility)
        click(g.findViewById(R.id.floatBtn)); assertEquals(asset + "getWin.html", url())
        click(g.findViewById(R.id.sinBtn)); assertEquals(asset + "noStop.html", url())
    }

    @Test
    fun shortcuts() {
        val b = a.binding
        val app = shadowOf(getApplication())
        click(b.shareImage)
        val ch = app.nextStartedActivity
        val send = ch.getParcelableExtra<Intent>(EXTRA_INTENT)!!
        assertEquals(listOf(ACTION_CHOOSER, ACTION_SEND, "text/plain"), listOf(ch.action, send.action, send.type))
        // With the main switch off, each button only shows a toast, so there are two toasts and no
        // started activity.
        click(b.kuaishouButton); click(b.douyinButton)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("请先打开上方主开关", toast())
        assertNull(app.nextStartedActivity)
        AppState.active = true
        click(b.kuaishouButton); assertEquals("kwai://home", app.nextStartedActivity.dataString)
        // Robolectric has no Douyin app installed, so the toast reports that neither was found.
        click(b.douyinButton); assertEquals("未找到抖音、抖音极速版", toast())
    }
}
