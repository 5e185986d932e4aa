/*
 * A named scenic route with two description elements, an int target count and targets read by
 * index.
 */
package com.rentatec.nk.iface;

public interface NK_IScenicRoute extends NK_IObject {

    public String getName();

    public NK_IContentElement getDescription();

    public NK_IContentElement getDetailedDescription();

    public int getTargetCount();

    public NK_ITarget getTarget(int index);
}
