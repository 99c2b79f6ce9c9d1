/*
 * The buttons of the permission guide: each closes the guide, then asks for its permission: 0 the
 * overlay, 1 the camera, 2 notifications, 3 the accessibility service.
 */
package app.overlay

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import cn.welteto.epoint.MainActivity

class PermissionButtonListener(
    private val activity: MainActivity,
    private val dialog: AlertDialog,
    private val index: Int
) : View.OnClickListener {

    constructor(dialog: AlertDialog, activity: MainActivity, index: Int) : this(activity, dialog, index)

    override fun onClick(v: View?) {
        dialog.dismiss()
        when (index) {
            0 -> activity.settingsLauncher.launch(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
            1 -> ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 1)
            2 -> activity.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            )
            3 -> activity.settingsLauncher.launch(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        }
    }
}
