package com.rentatec.nk.iface;

/**
 * Told when a drawing starts and when it is finished.
 */
public interface NK_IDrawingListener extends NK_IListenerBase {

    public void drawingStarted();

    public void drawingFinished(NK_IDrawingResult result);
}
