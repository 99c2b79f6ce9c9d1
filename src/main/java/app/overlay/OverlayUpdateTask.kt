/*
 * Updates the overlay on its own view's thread: 0 ends the loading animation, 1 shows or hides the
 * preview, 2 shows a hint from the pitch while the phone lies too flat to see the user.
 */
package app.overlay

import android.view.View
import cn.welteto.epoint.OverlayService

class OverlayUpdateTask(private val service: OverlayService, private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> service.stopLoadingAnimation()
            1 -> service.binding.firstImage.visibility = if (AppState.previewEnabled) View.VISIBLE else View.GONE
            2 -> with(service.binding.textLabel) {
                if (service.pitch < 30) {
                    text = "请将手机竖起，让摄像头看到您"
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
    }
}
