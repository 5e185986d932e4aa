/*
 * One named RPC method. call sends it to a connection with parameters, and handle processes an
 * incoming message for it.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;

public interface GRpcMethod
{
    String getName();
    void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters);
    void handle(GMessageGateway gateway, GConnection conn, GPrimitive message, GArray<Object> abilities);
}
