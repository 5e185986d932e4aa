/*
 * Outcome of one drawing: a result code plus a primary and a secondary image. Each image has its
 * own int priority, millisecond time to live and extra info.
 */
package com.rentatec.nk.iface;

public interface NK_IDrawingResult extends NK_IObject {

    public NK_DrawingResultCode getResultCode();

    public NK_IImage getImage();

    public int getImagePriority();

    public int getImageTimeToLiveMs();

    public int getImageExtraInfo();

    public NK_IImage getSecondaryImage();

    public int getSecondaryImagePriority();

    public int getSecondaryImageTimeToLiveMs();

    public int getSecondaryImageExtraInfo();
}
