/*
 * Two lookup tables, filled once when the class loads, turn angles and segment numbers into
 * single-bit values. Keys missing from a table give null from get, so callers must use only the
 * listed keys.
 */
package com.garmin.android.command;

import java.util.HashMap;
import java.util.Map;

public final class AngleBitMaps {
    /** The conversion from degree to bits in binary format. */
    public static final Map<Integer, Integer> DEGREE_TO_BITS = new HashMap<Integer, Integer>();
    
    /** The conversion from segment to bits in binary format. */
    public static final Map<Integer, Integer> SEGMENT_TO_BITS = new HashMap<Integer, Integer>();
    
    static {
        // Degrees go in 45-degree steps. Each step moves the bit one place, so 0 maps to 16 and 45
        // maps to 8.
        DEGREE_TO_BITS.put(new Integer(0), new Integer(16));
        DEGREE_TO_BITS.put(new Integer(45), new Integer(8));
        DEGREE_TO_BITS.put(new Integer(90), new Integer(4));
        DEGREE_TO_BITS.put(new Integer(135), new Integer(2));
        DEGREE_TO_BITS.put(new Integer(180), new Integer(1));
        // 180 and -180 both map to 1.
        DEGREE_TO_BITS.put(new Integer(-180), new Integer(1));
        DEGREE_TO_BITS.put(new Integer(-135), new Integer(-128));
        DEGREE_TO_BITS.put(new Integer(-90), new Integer(64));
        DEGREE_TO_BITS.put(new Integer(-45), new Integer(32));
        
        // Segments 0 to 5 halve from 64 down to 2, one bit lower per segment.
        SEGMENT_TO_BITS.put(new Integer(0), new Integer(64));
        SEGMENT_TO_BITS.put(new Integer(1), new Integer(32));
        SEGMENT_TO_BITS.put(new Integer(2), new Integer(16));
        SEGMENT_TO_BITS.put(new Integer(3), new Integer(8));
        SEGMENT_TO_BITS.put(new Integer(4), new Integer(4));
        SEGMENT_TO_BITS.put(new Integer(5), new Integer(2));
    }
}
