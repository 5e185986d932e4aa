/*
 * Schematic junction view: its type and the array of its branches.
 */
package com.rentatec.nk.iface;

public interface NK_ISchematicView extends NK_IObject {

    public NK_SchematicViewType getType();

    public NK_IObjectArray<NK_IBranch> getBranches();
}
