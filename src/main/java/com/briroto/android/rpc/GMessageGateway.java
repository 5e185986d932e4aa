/*
 * Sends data to an RPC connection or disconnects it.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GPrimitive;

public interface GMessageGateway
{
    void sendData(GConnection connection, GPrimitive data);
    void disconnect(GConnection connection);
}
