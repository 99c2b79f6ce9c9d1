/*
 * Base type for the overlay layout's binding: it holds three ImageViews and a TextView label as
 * final fields, which a subclass passes in once.
 */
package cn.welteto.epoint.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class OverlayBinding extends ViewDataBinding {
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final TextView textLabel;

    public OverlayBinding(DataBindingComponent _bindingComponent, View _root
        , ImageView firstImage
        , ImageView secondImage
        , ImageView thirdImage
        , TextView textLabel
        ) {
        // The 0 registers no observable fields, so no field listeners are created.
        super((Object) _bindingComponent, _root, 0);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.textLabel = textLabel;
    }
}
