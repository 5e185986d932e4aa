/*
 * Receives incoming or outgoing text messages and the timestamp of the last message found.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

public interface GMessageListener
{
    void lastMessageFound(GCommon context, long timestamp);
    void messageReceived(boolean incoming, long receivedTs, String fromPhone, String body);
}
