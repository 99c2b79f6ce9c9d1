/*
 * The root tags of the data-bound layouts and their layout ids.
 */
package app.overlay;

import java.util.HashMap;

public class LayoutIdLookup {
    public static final HashMap<String, Integer> keys = new HashMap<>(2);

    static {
        keys.put("layout/activity_main_0", cn.welteto.epoint.R.layout.activity_main);
        keys.put("layout/overlay_0", cn.welteto.epoint.R.layout.overlay);
    }
}
