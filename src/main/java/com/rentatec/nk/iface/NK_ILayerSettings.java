package com.rentatec.nk.iface;

/**
 * Placement of one image layer: visibility, z-order, anchor corner, and a location and size given
 * as NK_ScreenCoordinates. Each has a getter and a boolean-returning setter.
 */
public interface NK_ILayerSettings extends NK_IObject {

    public boolean getVisibility();

    public boolean setVisibility(boolean visibility);

    public int getZOrder();

    public boolean setZOrder(int zorder);

    public NK_ImageCorner getAnchor();

    public boolean setAnchor(NK_ImageCorner corner);

    public NK_ScreenCoordinates getLocation();

    public boolean setLocation(NK_ScreenCoordinates location);

    public NK_ScreenCoordinates getSize();

    public boolean setSize(NK_ScreenCoordinates size);
}
