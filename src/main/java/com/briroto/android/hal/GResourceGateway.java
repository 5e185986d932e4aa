/*
 * Maps a notification kind to the drawable resource id used as its icon.
 */
package com.briroto.android.hal;

public interface GResourceGateway
{
    int getDrawable(int kind);
}
