/*
 * Click listener whose mode decides how its two untyped arguments are cast. Mode 0 passes them and
 * the clicked view to Snackbar.a; any other mode dismisses a dialog and finishes an activity.
 */
package com.google.android.material.snackbar

import android.view.View
import androidx.appcompat.app.AlertDialog
import cn.welteto.epoint.AdActivity

/**
 * first and second must have the types the chosen mode expects, or onClick throws
 * ClassCastException.
 */
class ActionClickListener(private val mode: Int, private val first: Any, private val second: Any) : View.OnClickListener {
  override fun onClick(v: View) {
  when (mode) {
        0 -> { (second as View.OnClickListener).onClick(v); (first as Snackbar).dismiss() }
        else -> {
            // Closes the dialog and leaves the ad screen.
            val alertDialog: AlertDialog = first as AlertDialog
            val activity: AdActivity = second as AdActivity
            alertDialog.dismiss()
            activity.finish()
        }
    }
  }
}
