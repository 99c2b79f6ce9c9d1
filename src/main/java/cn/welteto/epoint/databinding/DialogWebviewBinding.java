/*
 * Implements ViewBinding, but getRoot always returns null, so callers get no view.
 */
package cn.welteto.epoint.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogWebviewBinding implements ViewBinding {
  public View getRoot() {
    return null;
  }
}
