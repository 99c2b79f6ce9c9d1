/*
 * Maps layout resource ids to binding classes, so data binding can build the right binding for an
 * inflated layout. getDataBinder turns a resource id into a local number through layoutIds. It
 * then checks the root view's tag and builds an ActivityMainBindingImpl or an OverlayBindingImpl;
 * a layout it does not know yields null. Tag-to-id and BR-id-to-name lookups go through
 * LayoutIdLookup and BrLookup, and collectDependencies adds the base adapters mapper.
 */
package cn.welteto.epoint;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.welteto.epoint.databinding.ActivityMainBindingImpl;
import cn.welteto.epoint.databinding.OverlayBindingImpl;

import app.overlay.BrLookup;
import app.overlay.LayoutIdLookup;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and the
     * checks below treat 0 as a layout this mapper does not handle.
     */
    private static final int LAYOUT_ACTIVITYMAIN = 1;
    private static final int LAYOUT_OVERLAY = 2;
    // Maps layout resource ids to the local binding ids handled below
    public static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        layoutIds.put(cn.welteto.epoint.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        layoutIds.put(cn.welteto.epoint.R.layout.overlay, LAYOUT_OVERLAY);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A root with no tag cannot be matched to a layout, so this throws instead of
            // returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYMAIN: {
                    // Only the exact tag "layout/activity_main_0" is accepted; any other non-null
                    // tag throws, so a mismatched view never gets this binding.
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_OVERLAY: {
                    if ("layout/overlay_0".equals(tag)) {
                        return new OverlayBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for overlay is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays return null before the lookup, and every other path also ends in
        // null, so this overload never builds a binding.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // No merged layouts exist; only the root tag is validated
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same result as a tag that LayoutIdLookup does not contain.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdLookup.keys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return BrLookup.keys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Listed so that data binding also consults the library's base adapters mapper alongside
        // this one.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
