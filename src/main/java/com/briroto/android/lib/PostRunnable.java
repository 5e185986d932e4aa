/*
 * Wraps a GServerPost so a handler can run its doPost() later.
 */
package com.briroto.android.lib;

final class PostRunnable implements Runnable {

    public PostRunnable(GServerPost postManager) {
        m_postManager = postManager;
    }

    @Override
    public final void run() {
        m_postManager.doPost();
    }

    private GServerPost m_postManager;
}
