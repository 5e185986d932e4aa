package com.garmin.android.transport;

import java.nio.ByteBuffer;

/**
 * Converts a short to its unsigned 16-bit value
 */
public final class ByteSwapper {
    // returns (high byte << 8) | low byte of the given short, both bytes taken as unsigned
    public static int swapBytes(short value) {
        // Default big-endian order puts the high byte at index 0, so 0x1234 gives 4660 and -1
        // gives 65535.
        ByteBuffer b = ByteBuffer.allocate(2);
        b.putShort(value);
        short lo = (short)(b.get(0) & 0x00FF);
        short hi = (short)(b.get(1) & 0x00FF);
        return ((lo << 8) | hi);
    }
}
