/*
 * The detector's six gesture labels, in label order, and their ordinals, which EnumSwitchMap maps
 * to the overlay service's actions.
 */
package ordinals;

public final class EnumOrdinals {
    public enum Gesture { NONE, TAP, SWIPE_DOWN, SWIPE_LEFT, SWIPE_UP, SWIPE_RIGHT }

    public static final int[] ordinals = new int[Gesture.values().length];

    static {
        for (Gesture gesture : Gesture.values()) {
            ordinals[gesture.ordinal()] = gesture.ordinal();
        }
    }
}
