/*
 * Content element laid out as a grid of elements addressed by row and column.
 */
package com.rentatec.nk.iface;

public interface NK_ITable extends NK_IContentElement {

    public int getRowCount();

    public int getColumnCount();

    public NK_IContentElement getElement(int row_index, int col_index);
}
