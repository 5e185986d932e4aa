/*
 * Supplies the list of people and loads avatars by id, reporting to a listener on the given
 * handler between start and stop.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GHandler;
import com.briroto.android.lib.GPerson;

public interface GContactsProvider
{
    GDrawable loadAvatar(long id);
    GVector<GPerson> getPeople();
    void refresh();
    void setActive(boolean active);
    void start(GContactsListener listener, GHandler handler);
    void stop();
}
