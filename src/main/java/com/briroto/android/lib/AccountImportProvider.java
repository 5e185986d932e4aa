/*
 * Account provider that, once a listener is set, passes its stored data primitive to that listener
 * on the handler's thread. setAccountListener must be called before create, and cancel does
 * nothing.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GHandler;
import com.briroto.android.core.GPrimitive;

/**
 * Simple account provider to be used when importing from 3rd party accounts.
 */
final class AccountImportProvider implements GAccountProvider {
    /**
     * Thread handler
     */
    private GHandler handler;

    /**
     * Listener
     */
    private GAccountImportListener listener;

    /**
     * Data
     */
    private GPrimitive data;

    /**
     * Constructor
     */
    public AccountImportProvider(GHandler handler, GPrimitive data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public final void setAccountListener(GAccountImportListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean create(String userId) {
        boolean ret = false;
        // Without a listener nothing is posted and create returns false. The userId argument is
        // not used.
        if (listener != null) {
            handler.post(new AccountImportNotifier(listener, data));
            ret = true;
        }
        return ret;
    }

    @Override
    public final void cancel() {
    }

}
