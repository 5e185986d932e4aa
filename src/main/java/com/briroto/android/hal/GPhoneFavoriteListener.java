package com.briroto.android.hal;

public interface GPhoneFavoriteListener
{
    void phoneFavoritesReady(GPhoneFavoriteProvider provider);
}
