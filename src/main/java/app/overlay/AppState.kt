/*
 * The state the main screen, its listeners and OverlayService share: each flag is held here once.
 */
package app.overlay

import androidx.camera.core.CameraX

object AppState {
    // The camera the service binds; the lens toggle swaps it.
    var lens = CameraX.LensFacing.FRONT
    // The main switch: gestures are dispatched only while it is on.
    var active = false
    // The preview switch: the service draws the detections into the overlay.
    var previewEnabled = false
    var activated = false
    // false: gesture mode, true: mouse mode.
    var actionMode = false
    // Energy saving: FrameAnalyzer samples fewer frames after a quiet spell.
    var reduceFrameRate = true
    // Pose detection, toggled by the status button.
    var running = false
    // While set, the service's OrientationListener turns sensor readings into the pitch hint.
    var trackOrientation = false
    // The device orientation, 0/90/180/270, that DeviceOrientationListener keeps for the frame
    // rotation.
    var orientation = 0
}
