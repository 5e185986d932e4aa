/*
 * Calls a named method with parameters on a connection through a gateway and returns a boolean.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;

public interface GProtocol
{
    boolean call(GMessageGateway gateway, GConnection connection, String name, GArray<Object> params);
}
