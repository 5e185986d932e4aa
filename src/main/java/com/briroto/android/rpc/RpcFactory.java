package com.briroto.android.rpc;

/**
 * Factory class that is used to create internal RPC objects
 * that will be used by this library
 */
public class RpcFactory {
    /**
     * Creates instance of the {@link GConnection}
     *
     * @return {@link GConnection} connection
     */
    public static GConnection createConnection(String id, long channel) {
        // Every call returns a new connection with the given id and channel. Protocol and brand
        // stay unset until set.
        return new RpcConnection(id, channel);
    }

    /**
     * Instantiate provider component of the RPC interface
     */
    public static GRpcComponent createProvider() {
        return new ProviderComponent();
    }

    /**
     * Instantiate consumer component of the RPC interface
     */
    public static GRpcComponent createConsumer() {
        return new ConsumerComponent();
    }

}
