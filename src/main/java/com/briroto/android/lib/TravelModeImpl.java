/*
 * Holds a travel mode as an integer type plus optional settings, and converts between the type and
 * its string name. Types 1 to 4 are driving, bicycling, walking and airline; 0 means none.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTravelMode;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class TravelModeImpl implements GTravelMode
{
    private int mode;
    private GPrimitive settings;

    public TravelModeImpl()
    {
    }

    public TravelModeImpl(int mode, GPrimitive settings)
    {
        this.mode = mode;
        this.settings = settings;
    }

    public int getMode()
    {
        return mode;
    }

    public GPrimitive getSettings()
    {
        return settings;
    }

    public boolean isEqual(GCommon obj)
    {
        TravelModeImpl mode = (TravelModeImpl)obj;
        // Two modes are equal when their types match and their settings are either both null or
        // equal by isEqual.
        boolean bEqual = (null != mode &&
                          this.mode == mode.mode);
        if (bEqual)
        {
            if (null == settings)
            {
                bEqual = (null == mode.settings);
            }
            else
            {
                bEqual = (null != mode.settings && settings.isEqual(mode.settings));
            }
        }

        return bEqual;
    }

    public void encode(GPrimitive prim, int format)
    {
        // Unlike the ticket protocol's travel-mode value, this encoding stores "type" as the
        // integer, not the string name.
        prim.put(Helpers.staticString("type"), mode);
        if (null != settings)
        {
            prim.put(Helpers.staticString("settings"), settings);
        }
    }

    public void decode(GPrimitive prim)
    {
        mode = (int)prim.getLong(Helpers.staticString("type"));
        settings = prim.get(Helpers.staticString("settings"));
    }

    public static int parseMode(String mode)
    {
        // Null, empty or unrecognised names all give 0. Matching is exact and case-sensitive, so
        // "Driving" also gives 0.
        int modeType = 0;
        if (!Helpers.isEmpty(mode))
        {
            if (mode.equals("driving"))
            {
                modeType = 1;
            }
            else if (mode.equals("bicycling"))
            {
                modeType = 2;
            }
            else if (mode.equals("walking"))
            {
                modeType = 3;
            }
            else if (mode.equals("airline"))
            {
                modeType = 4;
            }
        }

        return modeType;
    }

    public static String modeToString(int modeType)
    {
        String mode;
        switch (modeType)
        {
            case 1:
                mode = Helpers.staticString("driving");
                break;
            case 2:
                mode = Helpers.staticString("bicycling");
                break;
            case 3:
                mode = Helpers.staticString("walking");
                break;
            case 4:
                mode = Helpers.staticString("airline");
                break;
            default:
                // This is not the inverse of parseMode for unknown values: 0 becomes "default",
                // and parseMode("default") returns 0 again.
                mode = Helpers.staticString("default");
                break;
        }

        return mode;
    }
}
