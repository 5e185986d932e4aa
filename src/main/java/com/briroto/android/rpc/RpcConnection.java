/*
 * Holds the RPC state of one connection: an id, a channel id, a brand string and the GRpcProtocol
 * used to reply on it. All four are set and read through plain accessors.
 */
package com.briroto.android.rpc;

final class RpcConnection implements GConnection {

    private String id;
    /**
     * The channel id stays 0 when the no-argument constructor is used and setChannelId is never
     * called.
     */
    private long channelId = 0;
    private String brand;
    /**
     * Handlers such as StopWatchingMethod send their error replies through this protocol, so it
     * must be set before they run on this connection.
     */
    private GRpcProtocol protocol;

    public RpcConnection() {
    }

    public RpcConnection(String id, long channel) {
        this.id = id;
        this.channelId = channel;
    }

    @Override
    public final void setId(String id) {
        this.id = id;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final void setChannelId(long id) {
        this.channelId = id;
    }

    @Override
    public final long getChannelId() {
        return channelId;
    }

    @Override
    public final void setProtocol(GRpcProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public final GRpcProtocol getProtocol() {
        return protocol;
    }

    @Override
    public final void setBrand(String brand) {
        this.brand = brand;
    }

    @Override
    public final String getBrand() {
        return brand;
    }
}
