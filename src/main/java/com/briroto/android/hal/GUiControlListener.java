/*
 * Told whether a UI control ended by being cancelled or by completing.
 */
package com.briroto.android.hal;

public interface GUiControlListener
{
    void onCancelled();
    void onCompleted();
}
