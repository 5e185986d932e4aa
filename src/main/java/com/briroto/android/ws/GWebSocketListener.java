package com.briroto.android.ws;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GWebSocketListener
{
    void connected(GWebSocket socket);
    void disconnected(GWebSocket socket);
    void failed(GWebSocket socket, int error);
    void messageReceived(GWebSocket socket, String message);
}
