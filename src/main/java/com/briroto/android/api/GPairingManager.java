/*
 * Gives a pairing code.
 */
package com.briroto.android.api;

public interface GPairingManager
{
    String getCode();
}
