/*
 * Reacts to switch and chip changes by the kind given at construction, casting target to
 * MainActivity for kinds 0 to 2 and to Chip otherwise. Kind 0 is the main switch: it sets
 * AppState.active and starts or stops OverlayService. Kind 1 sets AppState.previewEnabled, and kind 2 sets
 * AppState.reduceFrameRate. Other listeners read these shared flags, and kind 1 notifies them through an
 * EventBus StateMessage.
 */
package app.overlay

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.widget.CompoundButton
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import cn.welteto.epoint.MainActivity
import cn.welteto.epoint.OverlayService
import cn.welteto.epoint.model.DrawImage
import com.google.android.material.chip.Chip
import org.greenrobot.eventbus.EventBus

class ToggleCheckListener(val target: KeyEvent.Callback, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind){
            0->{
                val mActivity=target as MainActivity
                if (isChecked) {
                    // Checks run in order, camera permission and then the accessibility service,
                    // and the first one missing turns the switch back off.
                    if (ContextCompat.checkSelfPermission(
                            mActivity,
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        Toast.makeText(
                            mActivity,
                            "请点击左上方 权限开启，授予相机权限",
                            Toast.LENGTH_SHORT
                        ).show()

                        mActivity.binding.mainSwitch.isChecked = false
                    }else if(!mActivity.isAccessibilityServiceEnabled()){
                        Toast.makeText(mActivity, "请点击左上  权限开启，开启无障碍服务", Toast.LENGTH_SHORT).show()
                        mActivity.binding.mainSwitch.isChecked = false
                    }
                    else{
                        // AppState.active is set only when both checks pass, and the service is stopped
                        // before the foreground start so it restarts with the new state.
                        Toast.makeText(mActivity, "已成功开启\n您可前往抖音、快手等app使用", Toast.LENGTH_SHORT).show()
                        AppState.active=true
                        mActivity.stopService(Intent(mActivity, OverlayService::class.java))
                        mActivity.startForegroundService(Intent(mActivity, OverlayService::class.java))
                    }
                } else{
                    // Turning the switch off clears AppState.active and only stops the service.
                    AppState.active=false
                    mActivity.stopService(Intent(mActivity, OverlayService::class.java))

                }
            }
            1->{//姿势检测预览开关

                val mActivity=target as MainActivity
                // Without overlay permission the switch is flipped back to its previous state.
                if (!Settings.canDrawOverlays(mActivity)) {
                    Toast.makeText(mActivity, "请点击左上 权限开启，授予悬浮窗权限", Toast.LENGTH_SHORT).show()
                    buttonView?.isChecked=!isChecked
                }else{
                    // Preview can change only while the main switch is off. Otherwise the change
                    // is undone, and the hint appears only when DrawImage.isMinimized is 0.
                    if(AppState.active){
                        buttonView?.isChecked=!isChecked
                        if(DrawImage.isMinimized==0){
                            Toast.makeText(mActivity,"请先关闭主开关",Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        // The flag is stored before the event is posted, so subscribers read the
                        // new value.
                        AppState.previewEnabled=isChecked
                        EventBus.getDefault().post(StateMessage("update_preview_status"))
                    }
                }

            }
            2->{//节能模式

                val mActivity=target as MainActivity
                // The switch is inverted: checked means high-speed mode with AppState.reduceFrameRate false,
                // and unchecked turns energy saving on.
                if(isChecked){
                    Toast.makeText(mActivity,"已进入高速处理模式\n若被系统杀掉，请关闭后台并重启程序！", Toast.LENGTH_SHORT).show()
                    AppState.reduceFrameRate=false

                }else{
                    Toast.makeText(mActivity,"已进入节能模式\n10秒无动作将休眠，保持手势1秒唤醒", Toast.LENGTH_SHORT).show()
                    AppState.reduceFrameRate=true

                }
            }

            else->{(target as Chip).isChecked=isChecked}
        }
    }
}
