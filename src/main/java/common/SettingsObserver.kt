/*
 * Watches the enabled accessibility services; when this app's service is no longer among them, the
 * main switch is turned off through MainActivity.scheduleDelayedTask.
 */
package common

import android.database.ContentObserver
import android.os.Handler
import cn.welteto.epoint.MainActivity

class SettingsObserver(private val activity: MainActivity, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        if (!activity.isAccessibilityServiceEnabled()) {
            MainActivity.scheduleDelayedTask(activity)
        }
    }
}
