/*
 * Binds the overlay layout. The public constructor maps the inflated tree once into a five-slot
 * array, and the private one casts those slots into the base fields. The dirty-flag methods then
 * track whether a rebind is pending; with no variables or observed fields, executeBindings only
 * clears the flag.
 */
package cn.welteto.epoint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

public class OverlayBindingImpl extends OverlayBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        // These numbers are array indexes used below; index 0 holds the root, so ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.welteto.epoint.R.id.secondImage, 1);
        sViewsWithIds.put(cn.welteto.epoint.R.id.thirdImage, 2);
        sViewsWithIds.put(cn.welteto.epoint.R.id.textLabel, 3);
        sViewsWithIds.put(cn.welteto.epoint.R.id.firstImage, 4);
    }

    public OverlayBindingImpl(DataBindingComponent bindingComponent, View root) {
        // An array of 5 covers index 0 for the root and indexes 1 to 4 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private OverlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        this(bindingComponent, root
                , (ImageView) bindings[4]
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                );
        // -1 sets every bit until invalidateAll narrows it to 1, which marks one pending rebind.
        mDirtyFlags = -1;
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public OverlayBindingImpl(DataBindingComponent bindingComponent, View root, ImageView firstImage,
            ImageView secondImage, ImageView thirdImage, TextView textLabel) {
        super(bindingComponent, root, firstImage, secondImage, thirdImage, textLabel);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Accepts any id and value but stores nothing, and returns true regardless.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only resets the flag, under the same lock as invalidateAll, so hasPendingBindings then
        // reports false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    public long mDirtyFlags;
}
