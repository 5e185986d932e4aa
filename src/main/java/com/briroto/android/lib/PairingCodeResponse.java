/*
 * Captures the pairing reply's fields as JSON primitives arrive, matching only the current key
 * name, so the nesting type is ignored. Result, type, code and the two error strings are kept as
 * owned strings, while expires and time are read as longs.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

/* JSON handler to capture the 'pairing' command results. */
final class PairingCodeResponse extends BaseResponseHandler
{
    /** Pairing code type. */
    public String type;

    /** Pairing code. */
    public String code;

    /** Pairing code expiration time. */
    public long expires;

    public PairingCodeResponse()
    {
    }

    @Override
    public final boolean primitive(int type, GJsonPrimitive primitive)
    {
        if (currentName.equals("result")) {
            result = primitive.ownString(true);
        }
        else if (currentName.equals("type")) {
            // The this qualifier is needed because the int parameter named type shadows the field.
            this.type = primitive.ownString(true);
        }
        else if (currentName.equals("code")) {
            this.code = primitive.ownString(true);
        }
        else if (currentName.equals("expires")) {
            this.expires = primitive.getLong();
        }
        else if (currentName.equals("time")) {
            _time = primitive.getLong();
        }
        else if (currentName.equals("error")) {
            error = primitive.ownString(true);
        }
        else if (currentName.equals("error_detail")) {
            errorDetail = primitive.ownString(true);
        }
        return true;
    }

    @Override
    public final boolean endObject(int type)
    {
        // Ending a type 1 object pops this handler, and deeper objects leave it in place.
        if (1 == type) {
            jsonHandlerStack.popHandler();
        }
        return true;
    }
}
