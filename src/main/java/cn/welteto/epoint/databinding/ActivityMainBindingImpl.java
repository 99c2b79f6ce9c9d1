/*
 * Binds the main activity layout by finding sixteen id-tagged views plus the root in one pass over
 * the view tree, then handing them to the ActivityMainBinding base constructor. After that the
 * binding tracks a single dirty bit. invalidateAll sets it and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reports it. No variables or observable fields are bound, so a
 * rebind changes no view.
 */
package cn.welteto.epoint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.kyleduo.switchbutton.SwitchButton;

public class ActivityMainBindingImpl extends ActivityMainBinding {
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers are the indexes into the bindings array that is cast below. Index 0 holds
        // the root, so numbering starts at 1. Adding a view needs a new slot here, a larger array
        // size and a matching constructor argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.welteto.epoint.R.id.syncClipboard, 1);
        sViewsWithIds.put(cn.welteto.epoint.R.id.titleLayout, 2);
        sViewsWithIds.put(cn.welteto.epoint.R.id.btnMore, 3);
        sViewsWithIds.put(cn.welteto.epoint.R.id.btnClear, 4);
        sViewsWithIds.put(cn.welteto.epoint.R.id.btnBack, 5);
        sViewsWithIds.put(cn.welteto.epoint.R.id.btnForward, 6);
        sViewsWithIds.put(cn.welteto.epoint.R.id.ivLoading, 7);
        sViewsWithIds.put(cn.welteto.epoint.R.id.ivNetworkErr, 8);
        sViewsWithIds.put(cn.welteto.epoint.R.id.btnRefresh, 9);
        sViewsWithIds.put(cn.welteto.epoint.R.id.btnDelete, 10);
        sViewsWithIds.put(cn.welteto.epoint.R.id.tvTitle, 11);
        sViewsWithIds.put(cn.welteto.epoint.R.id.tvSetting, 12);
        sViewsWithIds.put(cn.welteto.epoint.R.id.tvTips, 13);
        sViewsWithIds.put(cn.welteto.epoint.R.id.btnSettings, 14);
        sViewsWithIds.put(cn.welteto.epoint.R.id.btnCopy, 15);
        sViewsWithIds.put(cn.welteto.epoint.R.id.btnPaste, 16);
    }

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // An array of 17 holds the root at index 0 plus indexes 1 to 16 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument takes the slot its id was given above; for example, btnDelete maps to 10,
        // so bindings[10] goes to btnDelete. The root at bindings[0] fills the ivClipboard
        // parameter as a LinearLayout. Each cast throws if the inflated view has a different type.
        this(bindingComponent, root
                , (ImageView) bindings[1]
                , (ImageView) bindings[10]
                , (MaterialButton) bindings[5]
                , (MaterialButton) bindings[3]
                , (MaterialButton) bindings[4]
                , (MaterialButton) bindings[15]
                , (MaterialButton) bindings[9]
                , (MaterialButton) bindings[16]
                , (MaterialButton) bindings[14]
                , (MaterialButton) bindings[6]
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[0]
                , (SwitchButton) bindings[12]
                , (SwitchMaterial) bindings[13]
                , (SwitchMaterial) bindings[11]
                , (MaterialButton) bindings[7]
                , (MaterialButton) bindings[8]);
        // -1 sets every bit; invalidateAll below then replaces it with 1.
        mDirtyFlags = -1;
        // Clears the root's layout tag once the mapping pass has read it; setRootTag then attaches
        // this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, ImageView syncClipboard,
            ImageView btnDelete, MaterialButton btnBack, MaterialButton btnMore, MaterialButton btnClear,
            MaterialButton btnCopy, MaterialButton btnRefresh, MaterialButton btnPaste, MaterialButton btnSettings,
            MaterialButton btnForward, ImageView titleLayout, LinearLayout ivClipboard, SwitchButton tvSetting,
            SwitchMaterial tvTips, SwitchMaterial tvTitle, MaterialButton ivLoading, MaterialButton ivNetworkErr) {
        super(bindingComponent, root, syncClipboard, btnDelete, btnBack, btnMore, btnClear, btnCopy, btnRefresh,
                btnPaste, btnSettings, btnForward, titleLayout, ivClipboard, tvSetting, tvTips, tvTitle, ivLoading,
                ivNetworkErr);
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which it shares with hasPendingBindings and
        // executeBindings; requestRebind runs outside the lock.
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
     * Accepts every variable id and stores nothing; it returns true for any input, including null.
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
        // Only clears the dirty bit; no view is updated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Nonzero means a rebind is pending. It is written under the lock except in the constructor.
     */
    public long mDirtyFlags;
}
