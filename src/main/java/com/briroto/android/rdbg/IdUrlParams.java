/*
 * Two setters write a string into a given params primitive, one under the id key and one under the
 * url key.
 */
package com.briroto.android.rdbg;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class IdUrlParams
{
    public static void setId(GPrimitive params, String id)
    {
        params.put(Helpers.staticString("id"), id);
    }

    public static void setUrl(GPrimitive params, String url)
    {
        params.put(Helpers.staticString("url"), url);
    }
}
