/*
 * Reads and sets the lane view perspective; the setter returns a boolean.
 */
package com.rentatec.nk.iface;

public interface NK_ILaneViewOptions extends NK_IObject {

    public NK_Perspective getPerspective();

    public boolean setPerspective(NK_Perspective type);
}
