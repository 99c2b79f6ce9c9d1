/*
 * The app's own delayed task for the splash screen (it only shares CameraX's package): index 9
 * loads the splash ad again after a failed load.
 */
package androidx.camera.core

import android.app.Activity
import cn.welteto.epoint.AdActivity

class IndexedRunnable(private val index: Int, private val adActivity: AdActivity, private val activity: Activity) : Runnable {
    override fun run() {
        when (index) {
            9 -> adActivity.initAds(activity)
        }
    }
}
