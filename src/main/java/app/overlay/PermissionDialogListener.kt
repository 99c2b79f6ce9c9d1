/*
 * The buttons of MainActivity's permission dialogs, by code: 0 opens the accessibility settings,
 * 1 and 4 refuse, 2 shows the demo steps, 3 asks for the camera, 5 and 6 close the two help steps.
 */
package app.overlay

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import cn.welteto.epoint.MainActivity

class PermissionDialogListener(private val activity: MainActivity, private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (code) {
            0 -> activity.settingsLauncher.launch(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            1 -> Toast.makeText(activity, "未开启无障碍服务，无法控制手机", Toast.LENGTH_SHORT).show()
            2 -> activity.showWinHelpDialog()
            3 -> ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 1)
            4 -> Toast.makeText(activity, "未授予相机权限，无法识别手势", Toast.LENGTH_SHORT).show()
            5 -> activity.showStopHelpDialog()
            6 -> activity.showAccessibilityPrompt()
        }
    }
}
