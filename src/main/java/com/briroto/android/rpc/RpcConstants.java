/*
 * Supplies the RPC link's reason strings and protocol versions through static methods rather than
 * fields.
 */
package com.briroto.android.rpc;

///  Protocol versions and reasons of the RPC link.
public class RpcConstants
{
    public static String INVALID_ARGUMENTS()
    {
        return "invalid_arguments";
    }

    public static String INVALID_VERSION()
    {
        return "invalid_version";
    }

    public static String VERSION_NOT_SUPPORTED()
    {
        return "version_not_supported";
    }

    /**
     * Returns the same version as CONSUMER_PROTOCOL_VERSION_DOUBLE, in string form.
     */
    public static String CONSUMER_PROTOCOL_VERSION_STRING()
    {
        return "1.0";
    }

    public static double CONSUMER_PROTOCOL_VERSION_DOUBLE()
    {
        return 1.0;
    }

    public static double PROVIDER_PROTOCOL_VERSION_DOUBLE()
    {
        return 1.0;
    }
}
