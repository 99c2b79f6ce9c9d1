/*
 * Runs OverlayService and EpointA11yService under Robolectric and feeds synthetic frames through
 * the CameraX stub's deliverFrame. It checks the gestures the accessibility service dispatches,
 * frame sampling, the preview image, lens rebinding and the pitch hint from sensor events.
 * Gestures are compared through the bounding box of their first stroke, in display pixels.
 * AppState and DrawImage hold static state, so setUp resets the fields these tests use before
 * creating the services.
 */
package cn.welteto.epoint

import android.graphics.Bitmap
import android.graphics.Color.*
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.hardware.SensorManager
import android.os.Looper.getMainLooper
import android.view.View
import androidx.camera.core.CameraX
import androidx.camera.core.CameraX.LensFacing.*
import app.overlay.AppState
import app.overlay.StateMessage
import cn.welteto.epoint.model.Detector
import cn.welteto.epoint.model.DrawImage
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OverlayServiceTest {
    private val sm get() = getApplication().getSystemService(SensorManager::class.java)
    private val a11y = Robolectric.buildService(EpointA11yService::class.java)
    private val svc = Robolectric.buildService(OverlayService::class.java)
    private val s get() = svc.get()
    /**
     * Gestures dispatched by the accessibility service, in order, as recorded by its Robolectric
     * shadow.
     */
    private val sent get() = shadowOf(a11y.get()).gesturesDispatched
    private val w get() = s.resources.displayMetrics.widthPixels.toFloat()
    private val h get() = s.resources.displayMetrics.heightPixels.toFloat()

    @Before
    fun setUp() {
        Robolectric.buildActivity(MainActivity::class.java).create().destroy()
        AppState.active = true; AppState.previewEnabled = false; AppState.running = true
        AppState.reduceFrameRate = true; AppState.lens = FRONT; AppState.orientation = 0
        DrawImage.actionMode = 0; DrawImage.cameraPos = 0
        // Types 1 and 2 are Android's accelerometer and magnetic-field sensors, which
        // sensorPitchShowsHint sends events for.
        for (t in 1..2) shadowOf(sm).addSensor(ShadowSensor.newInstance(t))
        a11y.create(); svc.create()
    }

    @After
    fun tearDown() { svc.destroy(); a11y.destroy() }

    /**
     * The coloured block spans columns 10 to 29 and rows 20 to 39 of 60, so its centre column is
     * about 20.
     */
    private fun frame(c: Int?) = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply {
        eraseColor(BLACK)
        if (c != null) for (x in 10..29) for (y in 20..39) setPixel(x, y, c)
    }

    private fun idle(ms: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    // Three frames, of which FrameAnalyzer processes one, then half a second.
    private fun feed(c: Int?) {
        repeat(3) { CameraX.deliverFrame(AppState.lens, frame(c), 0) }
        idle(500)
    }

    /**
     * A one-point stroke gives a zero-size box, and a straight stroke gives the box between its
     * ends.
     */
    private fun bounds(i: Int) = RectF().also { sent[i].description().getStroke(0).path.computeBounds(it, true) }

    @Test
    fun heldMarkerSwipesOnceThenContinues() {
        // A held magenta marker produces exactly one gesture over six feeds, a stroke between h/2
        // and 3h/4. Only its completion callback releases the next one, which does not continue.
        repeat(6) { feed(MAGENTA) }
        assertEquals(1, sent.size)
        assertEquals(RectF(w / 2, h / 2, w / 2, h * 3 / 4), bounds(0))
        sent[0].callback()!!.onCompleted(sent[0].description())
        assertEquals(2, sent.size)
        assertEquals(RectF(w / 2, h / 4, w / 2, h / 2), bounds(1))
        assertFalse(sent[1].description().getStroke(0).willContinue())
    }

    @Test
    fun holdRuleAndGestureMapping() {
        repeat(6) { feed(null) }
        // After six empty feeds, two red feeds are not enough for a gesture.
        feed(RED); feed(RED)
        assertEquals(0, sent.size)
        var n = 0
        for ((c, box) in listOf(RED to RectF(w / 2, h / 2, w / 2, h / 2), GREEN to RectF(w / 2, h / 4, w / 2, h / 2),
                BLUE to RectF(w / 2, h / 2, w * 3 / 4, h / 2), CYAN to RectF(w / 4, h / 2, w / 2, h / 2), YELLOW to null,
                RED to RectF((1 - 20f / 60) * w, h / 2, (1 - 20f / 60) * w, h / 2))) {
            // Yellow switches actionMode to 1, and its five feeds add no gesture.
            if (box == null) DrawImage.actionMode = 1
            repeat(5) { feed(c) }
            if (box != null) assertEquals(box, bounds(n++))
            assertEquals(n, sent.size)
        }
    }

    @Test
    fun frameSampling() {
        AppState.previewEnabled = true; AppState.active = false
        // Sets frameCount, delivers one frame and reports whether firstImage was redrawn, keeping
        // the counts that were processed. Each delivery raises frameCount by one either way.
        fun processed(vararg counts: Int) = counts.filter {
            s.frameCount = it
            s.binding.firstImage.setImageDrawable(null)
            CameraX.deliverFrame(FRONT, frame(null), 0)
            idle()
            assertEquals(it + 1, s.frameCount)
            s.binding.firstImage.drawable != null
        }
        // Energy saving processes 0, 450, 600 and 630 and skips the others. High speed processes
        // 303 and 450 but not 301 or 610.
        assertEquals(listOf(0, 450, 600, 630), processed(0, 299, 301, 303, 450, 455, 600, 610, 630))
        AppState.reduceFrameRate = false
        assertEquals(listOf(303, 450), processed(301, 303, 450, 610))
    }

    @Test
    fun previewSwitchShowsDrawnFrame() {
        // firstImage stays hidden until preview is on and update_preview_status has been posted.
        // The same event with preview off hides it once the looper runs.
        assertEquals(View.GONE, s.binding.firstImage.visibility)
        AppState.previewEnabled = true
        EventBus.getDefault().post(StateMessage("update_preview_status"))
        feed(RED)
        assertEquals(View.VISIBLE, s.binding.firstImage.visibility)
        val shown = (s.binding.firstImage.drawable as BitmapDrawable).bitmap
        assertEquals(60, shown.width)
        AppState.previewEnabled = false
        EventBus.getDefault().post(StateMessage("update_preview_status"))
        idle()
        assertEquals(View.GONE, s.binding.firstImage.visibility)
    }

    @Test
    fun lensChangeRebindsCamera() {
        // setUp bound the analyzer to FRONT, so a BACK frame is ignored. After update_camera, only
        // BACK frames are counted.
        CameraX.deliverFrame(BACK, frame(null), 0)
        assertEquals(0, s.frameCount)
        AppState.lens = BACK
        EventBus.getDefault().post(StateMessage("update_camera"))
        CameraX.deliverFrame(BACK, frame(null), 0)
        assertEquals(1, s.frameCount)
        CameraX.deliverFrame(FRONT, frame(null), 0)
        assertEquals(1, s.frameCount)
    }

    @Test
    fun sensorPitchShowsHint() {
        fun send(t: Int, vararg v: Float) = shadowOf(sm).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(t)).setValues(v).build())
        // Gravity along z (a phone lying flat) gives pitch 0 and shows the hint. Gravity along y
        // (held upright) gives 90 and hides it.
        send(2, 0f, 20f, -40f); send(1, 0f, 0f, 9.8f); idle()
        assertEquals(0, s.pitch)
        assertEquals(View.VISIBLE, s.binding.textLabel.visibility)
        assertEquals("请将手机竖起，让摄像头看到您", s.binding.textLabel.text.toString())
        send(1, 0f, 9.8f, 0f); idle()
        assertEquals(90, s.pitch)
        assertEquals(View.GONE, s.binding.textLabel.visibility)
        // With orientation tracking off, further accelerometer events leave the pitch unchanged.
        AppState.trackOrientation = false
        send(1, 0f, 0f, 9.8f)
        assertEquals(90, s.pitch)
    }

    @Test
    fun detectorFailsWithoutModels() {
        assertThrows(IllegalStateException::class.java) {
            // Model paths under a directory that does not exist make init throw, and detect throws
            // too.
            Detector.init("yolov5/yolov5s05_320.sim", "pose/litehrnet18_192_192.sim", "/nonexistent/", 0, 1, true)
        }
        assertThrows(IllegalStateException::class.java) { Detector.detect(frame(RED), 0.5f, 0.45f, 0.3f) }
    }
}
