/*
 * Exercises MainActivity's switches and buttons under Robolectric: the main switch, pose-detection
 * status, preview, energy mode, lens choice and the level indicator. Each test toggles a control,
 * then reads the toast, AppState and the services started or stopped. It grants the needed
 * permissions step by step to walk through the refusals. Helpers write the accessibility setting
 * and grant the camera, the two things the main switch asks for.
 */
package cn.welteto.epoint

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.camera.core.CameraX
import app.overlay.AppState
import app.overlay.ModeLabels
import app.overlay.StateMessage
import cn.welteto.epoint.model.DrawImage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class SwitchesTest {
    /**
     * Declared before the property initialisers, so it runs first and these static values are set
     * before the activity below is built.
     */
    init { AppState.previewEnabled = false; AppState.reduceFrameRate = true; AppState.lens = MainActivity.frontLens }
    val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so each test gets its own activity, which tearDown
     * takes down.
     */
    val c = Robolectric.buildActivity(MainActivity::class.java).setup()
    val a = c.get()
    val b = a.binding
    /**
     * Types of the StateMessages posted on EventBus while this test is registered through on.
     */
    val events = mutableListOf<String>()
    val service = OverlayService::class.java.name
    fun idle() = shadowOf(getMainLooper()).idle()
    fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Enabling or disabling the service is a write to the secure setting, followed by running the
     * looper so that work posted in response runs.
     */
    fun a11y(v: String) { Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, v); idle() }
    fun ready() { shadowOf(app).grantPermissions(Manifest.permission.CAMERA); a11y("cn.welteto.epoint/cn.welteto.epoint.EpointA11yService") }
    @Subscribe fun on(m: StateMessage) { events += m.type }

    @After fun tearDown() { c.pause().stop().destroy() }

    @Test fun mainSwitchChecksThenStartsAndStopsTheService() {
        b.mainSwitch.isChecked = true
        assertEquals("请点击左上方 权限开启，授予相机权限", toast())
        assertFalse(b.mainSwitch.isChecked)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        b.mainSwitch.isChecked = true
        assertEquals("请点击左上  权限开启，开启无障碍服务", toast())
        assertFalse(b.mainSwitch.isChecked || AppState.active)
        ready()
        b.mainSwitch.isChecked = true
        assertTrue(toast().startsWith("已成功开启") && AppState.active)
        assertEquals(service, shadowOf(app).nextStartedService.component!!.className)
        // Drops any stop already queued, so the read below is the one caused by unchecking.
        shadowOf(app).nextStoppedService
        b.mainSwitch.isChecked = false
        assertFalse(AppState.active)
        assertEquals(service, shadowOf(app).nextStoppedService.component!!.className)
        // update_off_on turns the switch and AppState.active back on.
        EventBus.getDefault().post(StateMessage("update_off_on"))
        assertTrue(b.mainSwitch.isChecked && AppState.active)
        // Disabling the accessibility service leaves the switch on at first; it goes off only
        // after 600 ms of looper time.
        a11y("")
        assertTrue(b.mainSwitch.isChecked)
        ShadowLooper.idleMainLooper(600, MILLISECONDS)
        assertFalse(b.mainSwitch.isChecked || AppState.active)
    }

    @Test fun poseDetectionNeedsOverlayAndCameraThenFlips() {
        b.statusText.performClick()
        // Overlay permission is asked for first, opening the overlay settings screen for a result;
        // camera comes next.
        assertEquals("请找到e点手势，授予悬浮窗权限", toast())
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).nextStartedActivityForResult.intent.action)
        ShadowSettings.setCanDrawOverlays(true)
        b.statusText.performClick()
        assertEquals("请点击左上方 权限开启，授予相机权限", toast())
        assertFalse(AppState.running)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Once both are held, each tap flips AppState.running: first on with the green tint, then
        // off with the red. Every tap starts the service.
        for ((text, color) in listOf("已开启姿势检测" to R.color.md_green_300, "未开启姿势检测" to R.color.md_red_300)) {
            b.statusText.performClick()
            assertEquals(color == R.color.md_green_300, AppState.running)
            assertEquals(text, b.statusText.text.toString())
            assertEquals(a.getColor(color), b.statusText.backgroundTintList!!.defaultColor)
            assertEquals(service, shadowOf(app).nextStartedService.component!!.className)
        }
    }

    @Test fun previewNeedsOverlayAndMainSwitchOffAndStopClearsIt() {
        b.previewSwitch.isChecked = true
        assertEquals("请点击左上 权限开启，授予悬浮窗权限", toast())
        assertFalse(b.previewSwitch.isChecked)
        ShadowSettings.setCanDrawOverlays(true)
        ready()
        b.mainSwitch.isChecked = true
        b.previewSwitch.isChecked = true
        // Preview is refused while the main switch is on.
        assertEquals("请先关闭主开关", toast())
        assertFalse(b.previewSwitch.isChecked || AppState.previewEnabled)
        b.mainSwitch.isChecked = false
        EventBus.getDefault().register(this)
        b.previewSwitch.isChecked = true
        EventBus.getDefault().unregister(this)
        assertTrue(AppState.previewEnabled)
        // Turning preview on posts exactly one event, update_preview_status.
        assertEquals(listOf("update_preview_status"), events)
        c.pause().stop()
        // Pausing and stopping the activity turns preview off again.
        assertFalse(b.previewSwitch.isChecked || AppState.previewEnabled)
    }

    @Test fun energySwitchChangesFrameSampling() {
        val s = Robolectric.buildService(OverlayService::class.java).create()
        val frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
        fun shown(): Int {
            s.get().frameCount = 303
            CameraX.deliverFrame(AppState.lens, frame, 0)
            idle()
            return s.get().binding.secondImage.visibility
        }
        // Setting isChecked to its current value fires no listener, so the switch is turned on
        // first to make turning it off a real change.
        b.highSpeedSwitch.isChecked = true
        b.highSpeedSwitch.isChecked = false
        assertTrue(toast().startsWith("已进入节能模式"))
        // With frameCount at 303, energy-saving mode shows secondImage and high-speed mode hides
        // it.
        assertEquals(View.VISIBLE, shown())
        b.highSpeedSwitch.isChecked = true
        assertTrue(toast().startsWith("已进入高速处理模式"))
        assertEquals(View.GONE, shown())
        s.destroy()
    }

    @Test fun lensTapSwapsLensAndBoldAmberLabel() {
        // The label keeps its text and marks one character bold amber: index 2 (后) for the back
        // lens and index 0 (前) for the front.
        for ((lens, at) in listOf(MainActivity.backLens to 2, MainActivity.frontLens to 0)) {
            b.lensButton.performClick()
            idle()
            assertEquals(lens, AppState.lens)
            val t = b.lensButton.text as Spanned
            assertEquals("前/后摄像头", t.toString())
            val col = t.getSpans(0, 5, ForegroundColorSpan::class.java).single()
            val bold = t.getSpans(0, 5, StyleSpan::class.java).single()
            assertEquals(a.getColor(R.color.amber_900), col.foregroundColor)
            assertEquals(Typeface.BOLD, bold.style)
            assertEquals(listOf(at, at + 1), listOf(t.getSpanStart(col), t.getSpanEnd(bold)))
        }
        // cameraLabel also sets DrawImage.cameraPos, to 1 for the back lens.
        ModeLabels.cameraLabel(MainActivity.backLens, a)
        assertEquals(1, DrawImage.cameraPos)
    }

    @Test fun indicatorLevelChangesEverySecondUntilDestroyed() {
        // The indicator is driven by a Timer thread on wall-clock time, so the test sleeps for
        // real before running the looper.
        Thread.sleep(100)
        idle()
        val level = b.levelImage.drawable.level
        Thread.sleep(1100)
        idle()
        assertNotEquals(level, b.levelImage.drawable.level)
        // The new activity's timer thread is found as the one thread named Timer that did not
        // exist before. Destroying the activity must end it within a second.
        val threads = Thread.getAllStackTraces().keys
        val c2 = Robolectric.buildActivity(MainActivity::class.java).setup()
        val timer = (Thread.getAllStackTraces().keys - threads).single { it.name.startsWith("Timer") }
        c2.pause().stop().destroy()
        timer.join(1000)
        assertFalse(timer.isAlive)
    }
}
