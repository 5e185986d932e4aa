/*
 * A traffic event that exposes only its text description.
 */
package com.rentatec.nk.iface;

public interface NK_ITrafficEvent extends NK_IObject {

    public String getDescription();
}
