package app.enums;

import ordinals.EnumOrdinals;

public abstract class EnumSwitchMap
{
    // Maps ordinals to switch case indices.
    public static final int[] ordinalMap;

    static
    {
        int[] copiedOrdinals = new int[6];
        // Copies the first six ordinals, throwing if the source is shorter; only the copy's length
        // is used, sizing ordinalMap to six slots.
        System.arraycopy(EnumOrdinals.ordinals, 0, copiedOrdinals, 0, 6);
        // Index 0 is never assigned and keeps the default 0, outside the case indices 1 to 5.
        ordinalMap = new int[copiedOrdinals.length];
        try
        {
            // For example, ordinal 4 reads ordinalMap[4] as case index 1.
            ordinalMap[4] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            ordinalMap[2] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            ordinalMap[3] = 3;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            ordinalMap[5] = 4;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            ordinalMap[1] = 5;
        }
        catch (NoSuchFieldError ignored) { }
    }
}
