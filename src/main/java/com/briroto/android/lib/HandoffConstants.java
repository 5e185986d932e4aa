package com.briroto.android.lib;

///  Names of the handoff providers (the in-flight Wi-Fi and vehicle ones) and where they are reached.
public class HandoffConstants
{
    public static String TICKET_HANDOFF_PROVIDER()
    {
        return "ticket";
    }

    public static String TICKET_HANDOFF_PROVIDER_ID()
    {
        return "ticket";
    }

    public static String MOJIO_PROVIDER_ID()
    {
        return "mojio";
    }

    public static String GOGO_HANDOFF_PROVIDER()
    {
        return "gogo";
    }

    public static String GOGO_PROVIDER_ID()
    {
        return "gogo";
    }

    ///  The Wi-Fi network on board.
    public static String GOGO_WIFI_SSID()
    {
        return "inflight";
    }

    ///  The on-board service that tells the flight's position.
    public static String INFLIGHT_REST_ENDPOINT()
    {
        return "http://inflight.example/status";
    }

    ///  The page of the on-board portal that opens the SDK's view.
    public static String BRIROTO_INFLIGHT_ENTRY_POINT()
    {
        return "http://inflight.example/share";
    }
}
