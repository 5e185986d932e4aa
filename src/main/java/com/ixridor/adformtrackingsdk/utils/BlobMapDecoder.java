/*
 * Serializes a string-keyed map into a byte array with Java object serialization, and reads such
 * an array back; decode reverses encode. Both directions return null instead of throwing on
 * failure, so callers must handle null either way.
 */
package com.ixridor.adformtrackingsdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Turns a parameter map into the blob stored in a table column, and back. */
public final class BlobMapDecoder {

    private BlobMapDecoder() {
    }

    /** The map held in the blob, or null when the blob holds none. */
    @SuppressWarnings("unchecked")
    public static <V> HashMap<String, V> decode(byte[] blob) {
        if (blob == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(blob));
            return (HashMap<String, V>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    public static byte[] encode(Map<String, ?> map) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(bytes);
            // Copying into a new HashMap makes the stored object a HashMap whatever Map type the
            // caller passed, which is what decode casts to.
            out.writeObject(new HashMap<String, Object>(map));
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            AppUtils.closeQuietly(out);
        }
    }
}
