/*
 * Notified when a contacts provider has finished updating.
 */
package com.briroto.android.hal;

public interface GContactsListener
{
    void contactsProviderUpdateComplete(GContactsProvider provider);
}
