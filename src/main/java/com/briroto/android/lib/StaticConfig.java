package com.briroto.android.lib;

///  Fixed settings of this SDK build.
public class StaticConfig
{
    ///  The name of the build, set by the app (for example "lite").
    public static String BUILD_NAME = "sdk";

    public static String HTTPS()
    {
        return "https://";
    }

    public static String HTTP()
    {
        return "http://";
    }

    ///  The REST API's path under the server's base URL.
    public static String BASE_URL_SUFFIX()
    {
        return "v1/";
    }

    public static String API_STATUS_URL_PATH()
    {
        return "status";
    }

    ///  The snapshot service's host, under which BASE_URL_SUFFIX follows.
    public static String SNAPSHOT_BASE_URL()
    {
        return "snapshot.share.example/";
    }

    ///  Where logs go; empty, as logs are not uploaded by this build.
    public static String LOG_URL()
    {
        return "";
    }

    public static boolean canAbortNetworkRequest()
    {
        return true;
    }
}
