/*
 * A route target: its location and a name that can be set.
 */
package com.rentatec.nk.iface;

public interface NK_ITarget extends NK_IObject {

    public NK_ILocation getLocation();

    public boolean setName(String name);

    public String getName();
}
