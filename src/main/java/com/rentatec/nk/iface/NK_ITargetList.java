/*
 * Origin and ordered targets of a route; the origin can be set or reset, and targets are inserted,
 * removed and read by index.
 */
package com.rentatec.nk.iface;

public interface NK_ITargetList extends NK_IObject {

    public boolean setOrigin(NK_ITarget origin);

    public boolean resetOrigin();

    public NK_ITarget getOrigin();

    public boolean insertTarget(int index, NK_ITarget target);

    /**
     * Takes a target id rather than a position index; down selects the direction of the shift.
     */
    public boolean shiftTarget(int targetId, boolean down);

    public boolean removeTarget(int index);

    public NK_ITarget getTarget(int index);

    public int getCount();
}
