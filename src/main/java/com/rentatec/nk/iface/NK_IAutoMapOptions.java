/*
 * Automatic map behaviour as four enum-typed settings: orientation, alignment, zoom level and
 * refresh mode, each with a getter and a boolean-returning setter.
 */
package com.rentatec.nk.iface;

public interface NK_IAutoMapOptions extends NK_IObject {

    public NK_MapOrientation getMapOrientation();

    public boolean setMapOrientation(NK_MapOrientation type);

    public NK_MapAlignment getMapAlignment();

    public boolean setMapAlignment(NK_MapAlignment type);

    public NK_ZoomLevel getZoomLevel();

    public boolean setZoomLevel(NK_ZoomLevel type);

    public NK_RefreshMode getRefreshMode();

    public boolean setRefreshMode(NK_RefreshMode type);
}
