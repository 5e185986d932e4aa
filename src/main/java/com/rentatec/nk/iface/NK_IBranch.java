/*
 * One branch of a schematic junction view, with its kind and its angle.
 */
package com.rentatec.nk.iface;

public interface NK_IBranch extends NK_IObject {

    public NK_BranchType getType();

    public float getAngle();
}
