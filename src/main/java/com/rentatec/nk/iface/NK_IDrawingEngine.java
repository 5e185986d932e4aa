/*
 * The drawing entry point. It exposes the lane view, layer, view control, display element, drawing
 * and auto map option objects. It also registers drawing listeners per NK_ImageType, triggers a
 * redraw and accepts a custom data string.
 */
package com.rentatec.nk.iface;

public interface NK_IDrawingEngine extends NK_IObject {

    public boolean attachListener(NK_ImageType type, NK_IDrawingListener drawingListener);

    public boolean detachListener(NK_ImageType type, NK_IDrawingListener drawingListener);

    public NK_ILaneViewOptions getLaneViewOptions();

    public NK_ILayerManager getLayerManager();

    public NK_IViewControl getViewControl();

    public NK_IDisplayElementsManager getDisplayElementsManager();

    public NK_IDrawingOptions getDrawingOptions();

    public NK_IAutoMapOptions getAutoMapOptions();

    public boolean redraw();

    public boolean setCustomData(String customData);
}
