/*
 * String messages held in a GArray, loaded from a context holder for a host name and saved, with
 * add, remove by index and a presence check.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GContextHolder;

public interface GMessagesManager
{
    GArray<String> getMessages();
    boolean hasMessage(String message);
    void addMessage(String message);
    void load(GContextHolder contextHolder, String hostname);
    void removeMessage(int index);
    void save();
    void start(GBriroto briroto);
    void stop();
}
