/*
 * Grid of lanes addressed by row and column, with row and column counts and an active row.
 */
package com.rentatec.nk.iface;

public interface NK_ILaneInfo extends NK_IObject {

    public NK_ILane getLane(int row, int column);

    public int getActiveRow();

    public int getRowCount();

    public int getColumnCount();
}
