/*
 * Stores and restores a target, the navigation state and the user profile through the kernel's own
 * stream types; only restoreTarget returns an object.
 */
package com.rentatec.nk.iface;

public interface NK_ISerializer extends NK_IObject {

    public boolean storeTarget(NK_ITarget target, NK_IOutputStream outputStream);

    public NK_ITarget restoreTarget(NK_IInputStream inputStream);

    public boolean storeNavigationState(NK_IOutputStream outputStream);

    public boolean restoreNavigationState(NK_IInputStream inputStream);

    public boolean storeUserProfile(NK_IOutputStream outputStream);

    public boolean restoreUserProfile(NK_IInputStream inputStream);
}
