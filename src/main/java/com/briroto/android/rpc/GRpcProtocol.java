/*
 * A GProtocol that also handles incoming string data, accepts GRpcMethods through addMethod and
 * can upgrade to a version number.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;

public interface GRpcProtocol extends GProtocol
{
    boolean handle(GMessageGateway gateway, GConnection connection, String data, GArray<Object> params);
    boolean upgrade(double version);
    void addMethod(GRpcMethod method);
}
