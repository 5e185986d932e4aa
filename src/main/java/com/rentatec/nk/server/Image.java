/*
 * Wraps raw pixel bytes as an NK_IImage and infers the pixel format from the byte count and the
 * dimensions. Each constructor sets format, buffer and size together, or leaves all three null.
 */
package com.rentatec.nk.server;

import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ImageFormat;
import com.rentatec.nk.iface.NK_ScreenCoordinates;
import com.rentatec.nk.impl.InterfaceId;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Image implements NK_IImage {

    private NK_ImageFormat format;
    private ByteBuffer buffer;
    private NK_ScreenCoordinates size;
    private byte[] data;

    /**
     * A byte length of width*height*2 selects RGB565 and width*height*4 selects ARGB8888. For
     * example, 100x50 gives 10000 or 20000 bytes. Any other length leaves the image empty, and
     * zero-sized input matches RGB565 first.
     */
    private Image(int width, int height, byte[] data) {
		
		if (data.length == (width*2*height)) {
			this.format = NK_ImageFormat.FORMAT_RGB565;
		}
		else if (data.length == (width*4*height)) {
			this.format = NK_ImageFormat.FORMAT_ARGB8888;
		}
		
		if (this.format != null) {
			this.data      = data;
			this.buffer    = ByteBuffer.wrap(this.data);
			this.buffer.order(ByteOrder.LITTLE_ENDIAN);
			this.size      = new NK_ScreenCoordinates(width, height);
		}
	}
	
    private Image(int width, int height, ByteBuffer buffer) {
		
		// This tests the buffer's capacity, not its remaining bytes, and the order call below also
		// changes the caller's buffer.
		if (buffer.capacity() == (width*2*height)) {
			this.format = NK_ImageFormat.FORMAT_RGB565;
		}
		else if (buffer.capacity() == (width*4*height)) {
			this.format = NK_ImageFormat.FORMAT_ARGB8888;
		}
		
		if (this.format != null) {
			this.buffer    = buffer;
			this.buffer.order(ByteOrder.LITTLE_ENDIAN);
			this.size      = new NK_ScreenCoordinates(width, height);
		}
	}

    public int getClassId() {
	    return InterfaceId.IF_IMAGE.ordinal();
    }  
	
    public int getObjectId() {
		return 0;
	}

    public void discard() {
    }  

    public ByteBuffer getData() {
        // Returns the same buffer object, not a copy, so position changes made by one reader are
        // seen by others.
        return this.buffer;
    }  

    public NK_ScreenCoordinates getSize() {
        return this.size;
    }  

    public NK_ImageFormat getFormat() {
        return this.format;
    }  

}
