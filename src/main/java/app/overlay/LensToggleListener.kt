/*
 * Each click swaps the shared AppState.lens to backLens when it is MainActivity.frontLens and to
 * frontLens for any other value, then posts "update_camera" so subscribers switch to the new lens.
 */
package app.overlay

import android.view.View
import cn.welteto.epoint.MainActivity
import org.greenrobot.eventbus.EventBus

class LensToggleListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //在前后镜头之间切换
        val newLensFacing=if (AppState.lens== MainActivity.frontLens) MainActivity.backLens else MainActivity.frontLens
        AppState.lens=newLensFacing

        EventBus.getDefault().post(StateMessage("update_camera"))

    }
}
