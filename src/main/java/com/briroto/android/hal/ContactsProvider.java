/*
 * Supplies the device contacts list and contact photos. start stores the listener and handler,
 * prepares the compat column data and starts a load; refresh submits a ContactLoader to the shared
 * pool, and setPeople, reached through DeliverPeopleTask, stores the result, clears the worker and
 * notifies the listener. While inactive, a ContactsObserver flags changes as dirty, and becoming
 * active again reloads only if something changed. stop cancels a pending load, unregisters the
 * observer and drops the listener.
 */
package com.briroto.android.hal;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GHandler;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GPerson;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

final class ContactsProvider implements GContactsProvider {
    @Override
    public final void start(GContactsListener listener, GHandler handler) {
        this.listener = listener;
        this.handler = handler;
        // Must run before refresh, because ContactLoader queries with ContactsContractCompat's
        // URIs, projections and sort orders.
        ContactsContractCompat.initContactsColumns();
        this.refresh();
    }

    @Override
    public final void stop() {
        if (this.worker != null) {
            try {
                // cancel(true) interrupts the loader, which checks for interrupts between queries
                // and rows; a loader that still finishes posts its list, and with listener null
                // setPeople stores it without notifying.
                this.pendingLoad.cancel(true);
            }
            catch (Throwable e) {
                // Do nothing.
            }
            this.pendingLoad = null;
            this.worker = null;
        }
        if (this.observer != null) {
            this.context.getContentResolver().unregisterContentObserver(this.observer);
            this.observer = null;
        }
        this.listener = null;
    }

    @Override
    public final void setActive(boolean active) {
        if (active) {
            // Becoming active stops observing; a reload happens only if a change was seen while
            // inactive.
            if (this.observer != null) {
                this.context.getContentResolver().unregisterContentObserver(this.observer);
                this.observer = null;
            }
            if (this.dirty) {
                this.dirty = false;
                this.refresh();
            }
        } else if (this.observer == null) {
            // When the contacts URI cannot be obtained no observer is registered, so changes made
            // while inactive go unnoticed.
            Uri contactsUri = Reflection$_Contacts.CONTENT_URI();
            if (contactsUri != null) {
                this.observer = new ContactsObserver(this);
                this.context.getContentResolver().registerContentObserver(contactsUri, true, this.observer);
            }
        }
    }

    @Override
    public final void refresh() {
        // worker doubles as the in-progress flag: a refresh during a running load is dropped, not
        // queued, until setPeople clears it.
        if (this.worker == null) {
            this.worker = new ContactLoader(this);
            this.pendingLoad = BrirotoThreadPool.instance().submit(this.worker);
        }
    }

    @Override
    public final GVector<GPerson> getPeople() {
        return this.people;
    }
    
    @Override
    public final GDrawable loadAvatar(long id) {
        // Returns null when the contacts URI, the photo stream or the decoded bitmap is missing;
        // the stream is closed after decoding and a close error is only logged.
        GDrawable avatar = null;
        Uri contactsUri = Reflection$_Contacts.CONTENT_URI();
        if (contactsUri != null) {
            Uri personUri = ContentUris.withAppendedId(contactsUri, id);
            InputStream avatarStream = Reflection$_Contacts.openContactPhotoInputStream(this.context.getContentResolver(), personUri, false);
            if (avatarStream != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(avatarStream);
                try {
                    avatarStream.close();
                }
                catch (IOException e) {
                    Debug.ex(e, false);
                }
                if (bitmap != null) {
                    avatar = new BitmapImage(bitmap);
                }
            }
        }
        return avatar;
    }

    protected final void setPeople(GVector<GPerson> people) {
        this.people = people;
        // Clearing worker here is what lets the next refresh start a new load.
        this.worker = null;
        if (this.listener != null) {
            this.listener.contactsProviderUpdateComplete(this);
        }
    }

    public ContactsProvider(Context context) {
        this.dirty = false;
        this.observer = null;
        this.pendingLoad = null;
        this.context = context;
        this.people = new GVector<GPerson>();
    }
    
    boolean dirty;
    protected Context context;
    GHandler handler;
    private GContactsListener listener;
    private ContactsObserver observer;
    private Future pendingLoad;
    private GVector<GPerson> people;
    private ContactLoader worker;
}
