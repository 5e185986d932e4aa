/*
 * A route snapshot that can also check for a road type, and whose int style and visibility are
 * both settable.
 */
package com.rentatec.nk.iface;

public interface NK_IRoute extends NK_IRouteSnapshot {

    public boolean containsElement(NK_RoadType type);

    public int getStyle();

    public boolean setStyle(int style);

    public boolean getVisibility();

    public boolean setVisibility(boolean show);
}
