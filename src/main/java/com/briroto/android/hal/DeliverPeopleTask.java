/*
 * Carries a finished contacts list back to its provider and hands it over through setPeople when
 * run.
 */
package com.briroto.android.hal;

import com.briroto.android.lib.GPerson;

final class DeliverPeopleTask implements Runnable {
    public final void run() {
        this.provider.setPeople( this.people );
    }

    public DeliverPeopleTask( ContactsProvider provider, GVector<GPerson> people ) {
        this.provider = provider;
        this.people = people;
    }
    
    private ContactsProvider provider;
    private GVector<GPerson> people;
}
