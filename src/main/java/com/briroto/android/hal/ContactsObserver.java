/*
 * Content observer that, on any change, only marks its ContactsProvider dirty, so the next
 * setActive(true) reloads the contacts.
 */
package com.briroto.android.hal;

import android.database.ContentObserver;

final class ContactsObserver extends ContentObserver {
    public final void onChange( boolean selfChange ) {
        super.onChange( selfChange );
        this.provider.dirty = true;
    }

    public final boolean deliverSelfNotifications() {
        return true;
    }

    public ContactsObserver( ContactsProvider provider ) { 
        super( null );
        this.provider = provider;
    }
       
    final ContactsProvider provider;
}
