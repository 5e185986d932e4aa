/*
 * One lane of a lane grid: its route flag, parent column and left divider.
 */
package com.rentatec.nk.iface;

public interface NK_ILane extends NK_IObject {

    public boolean getRouteFlag();

    public int getParentColumn();

    public NK_LaneDivider getLeftDivider();
}
