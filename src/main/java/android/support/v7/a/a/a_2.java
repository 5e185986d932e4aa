/*
 * Maps an integer code to a PorterDuff blend mode and returns null for any code not listed. Code
 * 16 gives ADD only on Honeycomb or later; on older versions that case falls through to the
 * default null.
 */
package android.support.v7.a.a;

import android.graphics.PorterDuff;
import android.os.Build;

public final class a_2 {
    public static PorterDuff.Mode a(int value, PorterDuff.Mode mode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    return PorterDuff.Mode.valueOf("ADD");
                }
            default:
                return null;
        }
    }
}
