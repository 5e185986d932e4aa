/*
 * One RPC peer connection, holding an id, brand, channel id and the protocol it uses.
 */
package com.briroto.android.rpc;

public interface GConnection
{
    GRpcProtocol getProtocol();
    String getBrand();
    String getId();
    long getChannelId();
    void setBrand(String brand);
    void setChannelId(long id);
    void setId(String id);
    void setProtocol(GRpcProtocol protocol);
}
