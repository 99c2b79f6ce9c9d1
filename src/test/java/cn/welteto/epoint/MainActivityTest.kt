/*
 * Builds MainActivity under Robolectric with no permissions granted and checks the dialogs it
 * shows on setup, in order: the camera request, then the accessibility request. It also checks the
 * lens button's label.
 */
package cn.welteto.epoint

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun showsCameraDialogAndAccessibilityPromptWhenMissing() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Titles are read from each shown dialog's appcompat title view, in the order the dialogs
        // were shown.
        val titles = ShadowDialog.getShownDialogs().map {
            (it as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
        }
        assertEquals(listOf("相机权限请求", "无障碍权限请求"), titles)
        assertTrue(activity.binding.lensButton.text.toString() == "前/后摄像头")
    }
}
