/*
 * The activation dialog's button: sends the device id and the typed code to the licence server off
 * the main thread; only its "activated" answer stores the activation, anything else is refused.
 */
package app.overlay

import android.content.SharedPreferences
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import cn.welteto.epoint.MainActivity
import cn.welteto.epoint.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class ActivationClickListener(
    private val view: View,
    private val activity: MainActivity,
    private val uuid: String?,
    private val dialog: AlertDialog,
    private val preferences: SharedPreferences
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val code = view.findViewById<EditText>(R.id.code).text.toString().trim()
        if (code.isEmpty()) {
            Toast.makeText(activity, "请输入激活码", Toast.LENGTH_SHORT).show()
            return
        }
        val address = activity.getString(R.string.licence_server) +
            "?device=" + URLEncoder.encode(uuid, "UTF-8") + "&code=" + URLEncoder.encode(code, "UTF-8")
        Thread {
            val activated = try {
                val connection = URL(address).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.inputStream.bufferedReader().use { it.readText().trim() } == "activated"
            } catch (e: IOException) {
                false
            }
            activity.runOnUiThread {
                if (activated) {
                    preferences.edit().putBoolean("isActivate", true).apply()
                    dialog.dismiss()
                    activity.refreshSettingsUi()
                } else {
                    Toast.makeText(activity, "激活失败：激活码无效或无法连接激活服务器", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }
}
