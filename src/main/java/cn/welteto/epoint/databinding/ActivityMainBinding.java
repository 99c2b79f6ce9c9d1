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
    public final ImageView a;
    public final ImageView b;
    public final MaterialButton c;
    public final MaterialButton d;
    public final MaterialButton e;
    public final MaterialButton f;
    public final MaterialButton g;
    public final MaterialButton h;
    public final MaterialButton i;
    public final MaterialButton j;
    public final ImageView k;
    public final LinearLayout l;
    public final SwitchButton m;
    public final SwitchMaterial n;
    public final SwitchMaterial p;
    public final MaterialButton q;
    public final MaterialButton r;

    public ActivityMainBinding(DataBindingComponent _bindingComponent, View _root, ImageView a, ImageView b,
            MaterialButton c, MaterialButton d, MaterialButton e, MaterialButton f, MaterialButton g,
            MaterialButton h, MaterialButton i, MaterialButton j, ImageView k, LinearLayout l, SwitchButton m,
            SwitchMaterial n, SwitchMaterial p, MaterialButton q, MaterialButton r) {
        super((Object) _bindingComponent, _root, 0);
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.p = p;
        this.q = q;
        this.r = r;
    }
}
