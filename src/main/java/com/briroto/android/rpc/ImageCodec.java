/*
 * Turns drawables into base64 text for RPC image payloads and back again, and tags a payload with
 * the content type and encoding those payloads carry.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.utils.Base64;

final class ImageCodec {
    public static void putImageContent(String encoded, GPrimitive prim)
    {
        // The type is always given as JPEG and the encoding as base64, whatever drawable produced
        // the data.
        prim.put(Helpers.staticString("content-type"), Helpers.staticString("image/jpg"));
        prim.put(Helpers.staticString("content-encoding"), Helpers.staticString("base64"));
        prim.put(Helpers.staticString("data"), encoded);
    }

    public static String encodeDrawable(GDrawable drawable)
    {
        String data = null;
        // The result is null for a null drawable, for a failed compress, or for any exception,
        // including a drawable that is not a GDrawablePrivate.
        if (drawable != null) {
            try {

                GDrawablePrivate drawable_imp = (GDrawablePrivate)drawable;
                if (drawable_imp.compress()) {
                    String encoded = Base64.encode(drawable_imp.getBuffer(), drawable_imp.getLength(), 0);
                    // The compressed buffer is cleared once its base64 text has been made.
                    drawable_imp.clearBuffer();
                    data = encoded;
                }
            } catch (Exception ignore) {
            }
        }

        return data;
    }

    public static GDrawable decodeDrawable(String data)
    {
        // Validate parameters.
        if (data == null) {
            return null;
        }

        // The result is null on bad base64, on a failed decompress, or on any exception, so
        // callers need only one null check.
        try {
            // Assemble image.
            byte[] buffer = Base64.decode(data);

            // Validate.
            GDrawablePrivate drawable = (GDrawablePrivate)CoreFactory.createDrawable();
            drawable.setBuffer(buffer, buffer.length, true);
            if (drawable.decompress(true)) {
                return drawable;
            }
        } catch (Exception ignore) {
        }

        return null;
    }
}
