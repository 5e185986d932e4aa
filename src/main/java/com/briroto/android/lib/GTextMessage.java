/*
 * A text message with its address, text and time.
 */
package com.briroto.android.lib;

public interface GTextMessage
{
    String getAddress();
    String getText();
    long getTime();
}
