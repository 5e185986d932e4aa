/*
 * Box that merges another box into itself, scales by a factor and reports its centre.
 */
package com.rentatec.nk.iface;

public interface NK_IBoundingBox extends NK_IObject {

    public boolean merge(NK_IBoundingBox boundingBox);

    public boolean scale(float factor);

    public NK_Coordinates getCenter();
}
