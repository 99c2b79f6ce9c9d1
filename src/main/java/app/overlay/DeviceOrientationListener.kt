/*
 * Keeps the device orientation, rounded to 0/90/180/270, in AppState for OverlayService's frame
 * rotation.
 */
package app.overlay

import android.content.Context
import android.view.OrientationEventListener

class DeviceOrientationListener(context: Context, rate: Int) : OrientationEventListener(context, rate) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        AppState.orientation = (orientation + 45) / 90 % 4 * 90
    }
}
