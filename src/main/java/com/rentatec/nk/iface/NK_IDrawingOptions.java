/*
 * Settings of a map drawing, each with a setter that returns a boolean and a matching getter:
 * visibility per display element, map style, POI density and render mode.
 */
package com.rentatec.nk.iface;

public interface NK_IDrawingOptions extends NK_IObject {

    public boolean setVisibility(NK_DisplayElement element, boolean visible);

    public boolean getVisibility(NK_DisplayElement element);

    public boolean setMapStyle(NK_MapStyle style);

    public NK_MapStyle getMapStyle();

    public boolean setPoiDensity(NK_PoiDensity density);

    public NK_PoiDensity getPoiDensity();

    public boolean setRenderMode(NK_RenderMode mode);

    public NK_RenderMode getRenderMode();
}
