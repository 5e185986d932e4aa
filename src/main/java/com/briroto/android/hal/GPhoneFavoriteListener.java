/*
 * A marker type passed to a phone favorite provider; it declares no callbacks.
 */
package com.briroto.android.hal;

public interface GPhoneFavoriteListener
{
}
