/*
 * A connection to a host and port, optionally secure, whose events go to a listener.
 */
package com.briroto.android.hal;

public interface GSocket
{
    void close();
    void open(String host, String port, boolean secure, GSocketListener listener);
    void write(byte[] data);
}
