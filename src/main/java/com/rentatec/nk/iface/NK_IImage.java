/*
 * Image given as a pixel size, raw bytes in a ByteBuffer, and a format.
 */
package com.rentatec.nk.iface;

import java.nio.ByteBuffer;

public interface NK_IImage extends NK_IObject {

    public NK_ScreenCoordinates getSize();

    public ByteBuffer getData();

    public NK_ImageFormat getFormat();
}
