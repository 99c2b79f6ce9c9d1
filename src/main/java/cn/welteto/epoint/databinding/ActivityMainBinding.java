/*
 * Base type of activity_main's binding: the root and sixteen views, handed in once by
 * ActivityMainBindingImpl in its constructor's order.
 */
package cn.welteto.epoint.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.kyleduo.switchbutton.SwitchButton;

public abstract class ActivityMainBinding extends ViewDataBinding {
    public final ImageView infoImage;
    public final ImageView levelImage;
    public final MaterialButton activateButton;
    public final MaterialButton lensButton;
    public final MaterialButton controlModeButton;
    public final MaterialButton statusText;
    public final MaterialButton manualButton;
    public final MaterialButton douyinButton;
    public final MaterialButton kuaishouButton;
    public final MaterialButton permissionButton;
    public final ImageView shareImage;
    public final LinearLayout rootLayout;
    public final SwitchButton mainSwitch;
    public final SwitchMaterial previewSwitch;
    public final SwitchMaterial highSpeedSwitch;
    public final MaterialButton securityButton;
    public final MaterialButton demoButton;

    public ActivityMainBinding(DataBindingComponent _bindingComponent, View _root, ImageView infoImage,
            ImageView levelImage, MaterialButton activateButton, MaterialButton lensButton,
            MaterialButton controlModeButton, MaterialButton statusText, MaterialButton manualButton,
            MaterialButton douyinButton, MaterialButton kuaishouButton, MaterialButton permissionButton,
            ImageView shareImage, LinearLayout rootLayout, SwitchButton mainSwitch, SwitchMaterial previewSwitch,
            SwitchMaterial highSpeedSwitch, MaterialButton securityButton, MaterialButton demoButton) {
        super((Object) _bindingComponent, _root, 0);
        this.infoImage = infoImage;
        this.levelImage = levelImage;
        this.activateButton = activateButton;
        this.lensButton = lensButton;
        this.controlModeButton = controlModeButton;
        this.statusText = statusText;
        this.manualButton = manualButton;
        this.douyinButton = douyinButton;
        this.kuaishouButton = kuaishouButton;
        this.permissionButton = permissionButton;
        this.shareImage = shareImage;
        this.rootLayout = rootLayout;
        this.mainSwitch = mainSwitch;
        this.previewSwitch = previewSwitch;
        this.highSpeedSwitch = highSpeedSwitch;
        this.securityButton = securityButton;
        this.demoButton = demoButton;
    }
}
