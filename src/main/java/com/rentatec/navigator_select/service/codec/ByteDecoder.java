package com.rentatec.navigator_select.service.codec;

import android.util.Base64;

/**
 * Turns the Base64 text of a binary server answer back into its bytes.
 */
public final class ByteDecoder {

    public static byte[] decode(byte[] encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
