/*
 * Posted by MainActivity.scheduleDelayedTask: flips the main switch through an update_off_on event.
 */
package common

import app.overlay.StateMessage
import org.greenrobot.eventbus.EventBus

class DelayedTask : Runnable {
    override fun run() {
        EventBus.getDefault().post(StateMessage("update_off_on"))
    }
}
