/*
 * Data binding's BR ids by name: the layouts bind no variables, so only _all is known.
 */
package app.overlay;

import android.util.SparseArray;

public class BrLookup {
    public static final SparseArray<String> keys = new SparseArray<>(1);

    static {
        keys.put(0, "_all");
    }
}
