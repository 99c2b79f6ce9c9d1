/*
 * Handles taps on the main screen's buttons by an integer kind fixed at construction, with target
 * cast per kind: a MainActivity for kinds 0 to 13 and NavDirections for the rest, so a mismatched
 * pair throws ClassCastException. Kinds 0 to 3 show one shared dialog layout whose WebView loads a
 * different bundled asset page. The other kinds open outside apps or share sheets, or gate on the
 * shared flags AppState.active and AppState.activated and on permissions before flipping flags. After flipping
 * a flag they restart OverlayService or post a StateMessage through EventBus. Kind 12
 * builds the activation dialog and wires its buttons to new listeners of kinds 6 and 7.
 */
package app.overlay

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import cn.welteto.epoint.MainActivity
import cn.welteto.epoint.OverlayService
import cn.welteto.epoint.R
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.util.UUID

class MainClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * Settings.canDrawOverlays, used by kinds 9 and 13, exists only from API 23, hence the
     * annotation on the whole handler.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onClick(v: View?) {
        when (kind){
            0->{
                val mActivity=target as MainActivity
                val view=mActivity.layoutInflater.inflate(R.layout.activity_web,null)
                var builder = AlertDialog.Builder(mActivity)
                builder.setView(view)
                // A null listener still closes the dialog, because AlertDialog dismisses itself
                // after any of its buttons is pressed.
                builder.setPositiveButton("关闭", null)
                val dialog=builder.create()
                dialog.show()
                //把确定按钮的字体颜色改成白色
                val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton.setTextColor( Color.WHITE)

                val wv = view.findViewById<WebView>(R.id.web_view)
                wv.loadUrl("file:///android_asset/myInfo.html")

            }
            1->{//显示单独的使用手册

                val mActivity=target as MainActivity
                val view=mActivity.layoutInflater.inflate(R.layout.activity_web,null)
                var builder = AlertDialog.Builder(mActivity)
                builder.setView(view)
                builder.setPositiveButton("关闭", null)
                val dialog=builder.create()
                dialog.show()
                //把确定按钮的字体颜色改成白色
                val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton.setTextColor( Color.WHITE)

                val wv = view.findViewById<WebView>(R.id.web_view)
                // Only the manual page gets JavaScript. It is switched on before loadUrl so that
                // it applies to this load.
                wv.settings.javaScriptEnabled = true
                wv.loadUrl("file:///android_asset/manual.html")
            }
            2->{
                val mActivity=target as MainActivity
                val view=mActivity.layoutInflater.inflate(R.layout.activity_web,null)
                var builder = AlertDialog.Builder(mActivity)
                builder.setView(view)
                builder.setPositiveButton("关闭", null)
                val dialog=builder.create()
                dialog.show()
                //把确定按钮的字体颜色改成白色
                val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton.setTextColor( Color.WHITE)

                val wv = view.findViewById<WebView>(R.id.web_view)
                wv.loadUrl("file:///android_asset/security.html")
            }
            3->{
                val mActivity=target as MainActivity
                val view=mActivity.layoutInflater.inflate(R.layout.activity_web,null)
                var builder = AlertDialog.Builder(mActivity)
                builder.setView(view)
                builder.setPositiveButton("关闭", null)
                val dialog=builder.create()
                dialog.show()
                //把确定按钮的字体颜色改成白色
                val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton.setTextColor( Color.WHITE)

                val wv = view.findViewById<WebView>(R.id.web_view)
                wv.loadUrl("file:///android_asset/demo.html")
            }
            4->{
                (target as MainActivity).showWinHelpDialog()
            }
            5->{
                (target as MainActivity).showStopHelpDialog()
            }
            6->{
                val mActivity=target as MainActivity
                val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://work.weixin.qq.com/kfid/YOUR_KF_ID"))
                mActivity.startActivity(intent)


            }

            7->{
                //分享到微信

                val mActivity=target as MainActivity
                //复制assets中的图片到外部图片目录
                val file = File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "epAdds.jpg")
                try{
                    mActivity.assets.open("epAdds.jpg").use { inputStream ->
                        file.outputStream().use { outputStream ->
                            val buffer = ByteArray(1024)
                            var length: Int
                            // Copies in 1024-byte chunks until read returns -1 at end of stream;
                            // for example a 2500-byte image is written as 1024, 1024 and 452
                            // bytes.
                            while (true){
                                length=inputStream.read(buffer)
                                if(length<=0){break}
                                outputStream.write(buffer,0,length)
                            }
                        }
                    }
                }catch (e: IOException){
                    e.printStackTrace()
                    // If the copy fails, nothing is shared, so no partial file is handed to the
                    // other app.
                    return
                }
                // The authority must equal the provider declared as "<packageName>.fileprovider",
                // and the file must lie under that provider's configured paths, or getUriForFile
                // throws IllegalArgumentException.
                val path = FileProvider.getUriForFile(mActivity,
                    mActivity.packageName + ".fileprovider",
                    file)

                //分享到微信
                val intent = Intent()
                intent.action = "android.intent.action.SEND"
                intent.putExtra(Intent.EXTRA_STREAM,path)
                intent.type = "image/jpeg"
                // setPackage limits the send to one fixed app, and the chooser then wraps that
                // single target.
                intent.setPackage("com.tencent.mm")
                mActivity.startActivity(Intent.createChooser(intent,"分享图片"))
            }
            8->{//"点击了打开快手"

                val mActivity=target as MainActivity
                // AppState.active is set only when the main switch passes its checks in
                // ToggleCheckListener kind 0, so this shortcut works only while that switch is on.
                if(!AppState.active){
                    Toast.makeText(mActivity,"请先打开上方主开关",Toast.LENGTH_SHORT).show()
                }else{
                    try {
                        // If no installed app handles this custom scheme, startActivity throws
                        // ActivityNotFoundException, which is caught here and shown as a toast.
                        val intent = Intent("android.intent.action.VIEW",
                            Uri.parse("kwai://home"))
                        mActivity.startActivity(intent)
                    }catch (e: Exception){
                        e.printStackTrace()
                        Toast.makeText(mActivity,"打开快手失败",Toast.LENGTH_SHORT).show()
                    }
                }
            }
            9->{//切换姿势检测

                val mActivity=target as MainActivity
                // Overlay permission is checked first. Without it the settings page is opened
                // through the activity's settingsLauncher and the toggle is left unchanged, so the
                // user has to tap again after granting.
                if (!Settings.canDrawOverlays(mActivity)) {
                    try {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + mActivity.packageName)
                        )
                        mActivity.settingsLauncher.launch(intent)
                        Toast.makeText(
                            mActivity,
                            "请找到e点手势，授予悬浮窗权限",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }catch (e: Exception){
                        e.printStackTrace()
                        Toast.makeText(mActivity,"无法跳转到权限设置页面，请手动前往设置中开启悬浮窗权限",Toast.LENGTH_SHORT).show()
                        return
                    }

                }

                // The camera check comes second and only shows a hint, because the permission is
                // granted from the activity's permission button.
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
                    return
                }

                // The flag flips only after both checks pass. Green tint means detection is on and
                // red means it is off, and v is assumed non-null because this runs from a real
                // click.
                AppState.running=!AppState.running
                if (AppState.running) {
                    v!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(v.context, R.color.md_green_300))
                    mActivity.binding.statusText.text = "已开启姿势检测"
                    mActivity.binding.statusText.setCompoundDrawablesWithIntrinsicBounds(null,
                        ContextCompat.getDrawable(mActivity,R.drawable.ic_baseline_info_24),
                        null,null)
                    // Stopping before starting makes OverlayService begin afresh with the flag
                    // just flipped, in either direction.
                    mActivity.stopService(Intent(mActivity, OverlayService::class.java))
                    mActivity.startForegroundService(Intent(mActivity, OverlayService::class.java))
                }else{
                    v!!.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(v.context, R.color.md_red_300))
                    mActivity.binding.statusText.text = "未开启姿势检测"
                    mActivity.binding.statusText.setCompoundDrawablesWithIntrinsicBounds(null,
                        ContextCompat.getDrawable(mActivity,R.drawable.ic_baseline_error_outline_24),
                        null,null)
                    mActivity.stopService(Intent(mActivity, OverlayService::class.java))
                    mActivity.startForegroundService(Intent(mActivity, OverlayService::class.java))
                }
            }
            10->{//"点击了打开抖音"

                val mActivity=target as MainActivity
                if(!AppState.active){
                    Toast.makeText(mActivity,"请先打开上方主开关",Toast.LENGTH_SHORT).show()
                }else{
                    //打开指定包名的activity
                    val packageManager: PackageManager = mActivity.packageManager
                    try {
                        // Tries the main package first and then the lite one. A null launch intent
                        // means the package is not installed or has no launcher activity visible
                        // to this app.
                        val launcher = packageManager.getLaunchIntentForPackage("com.ss.android.ugc.aweme")
                        if (launcher != null) {
                            mActivity.startActivity(launcher)
                        } else {
                            val liteLauncher = packageManager.getLaunchIntentForPackage("com.ss.android.ugc.aweme.lite")
                            if (liteLauncher != null) {
                                mActivity.startActivity(liteLauncher)
                            } else {
                                Toast.makeText(mActivity, "未找到抖音、抖音极速版", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                        Toast.makeText(mActivity,"打开抖音失败",Toast.LENGTH_SHORT).show()
                    }

                }

            }

            11->{
                val mActivity=target as MainActivity
                // Shares a fixed link as plain text through the system chooser, with no target app
                // forced.
                val intent = Intent()
                    .setAction(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT,"https://m.malink.cn/s/SHARE_ID")
                    .setType("text/plain")
                mActivity.startActivity(Intent.createChooser(intent,"分享到"))
            }
            12->{//激活手势识别

                val mActivity=target as MainActivity
                val view = mActivity.layoutInflater.inflate(R.layout.activity_activation,null)
                val deviceId = view.findViewById<TextView>(R.id.deviceId)

                //生成唯一的设备id
                var pref= mActivity.getPreferences(Context.MODE_PRIVATE)
                var uuid=pref.getString("uuid","")

                // On first use the stored value is the "" default, so a random UUID is made and
                // saved; later taps read the same saved id back.
                if(uuid==""){
                    uuid=UUID.randomUUID().toString()
                    //存储到本地
                    pref.edit().putString("uuid",uuid).apply()
                }
                deviceId.text=uuid
                var dialog= AlertDialog.Builder(mActivity).setView(view).create()
                dialog.show()
                //激活按钮
                val activation = view.findViewById<Button>(R.id.activation)
                // The activation button gets the dialog and preferences, presumably so it can
                // close the dialog and save a result itself.
                activation.setOnClickListener(ActivationClickListener(view,
                    mActivity,
                    uuid,
                    dialog,
                    pref))
                //联系客服
                val contact = view.findViewById<Button>(R.id.contact)
                // The contact and share buttons reuse kinds 6 and 7 with the same activity instead
                // of duplicating that code.
                contact.setOnClickListener(MainClickListener(mActivity,6))
                //分享到微信
                val share = view.findViewById<Button>(R.id.share)
                share.setOnClickListener(MainClickListener(mActivity,7))

            }
            13->{
                val mActivity=target as MainActivity

                // Activation is checked before the overlay permission. Unlike kind 9, a missing
                // permission here only shows a hint and opens no settings page.
                if (AppState.activated){
                    if (!Settings.canDrawOverlays(mActivity)) {
                        Toast.makeText(
                            mActivity,
                            "请点击左上 权限开启，授予悬浮窗权限",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    //切换控制模式并通知更新
                    AppState.actionMode=!AppState.actionMode
                    mActivity.refreshSettingsUi()
                    EventBus.getDefault().post(StateMessage("update_control_model"))

                }else{
                    Toast.makeText(mActivity,"激活后可使用！",Toast.LENGTH_SHORT).show()
                }
            }
            else->{Navigation.findNavController(v!!).navigate(target as NavDirections)}
        }
    }
}
