/*
 * Wraps a given message primitive in an event primitive that carries the method name
 * Console.messageAdded and a params primitive holding that message.
 */
package com.briroto.android.rdbg;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class ConsoleMessageEvent
{
    public static GPrimitive buildMessageAddedEvent(GPrimitive message)
    {
        // The root holds two keys, method and params, and the nested params primitive holds only
        // the message.
        GPrimitive root = CoreFactory.createPrimitive(2);

        root.put(Helpers.staticString("method"), Helpers.staticString("Console.messageAdded"));
        GPrimitive params = CoreFactory.createPrimitive(2);
        params.put(Helpers.staticString("message"), message);
        root.put(Helpers.staticString("params"), params);

        return root;
    }
}
