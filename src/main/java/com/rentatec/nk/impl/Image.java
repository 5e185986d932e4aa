/*
 * Proxy for an image whose size, pixel data and format are fetched through InvariantMethod
 * descriptors, which answer through the object's cache. arrayFactory builds ObjectArrays whose
 * elements are made by Image.factory, and cache() fetches all three values before calling
 * discard().
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ImageFormat;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.nio.ByteBuffer;

public class Image extends ObjectBase implements NK_IImage
{
    public static ResultFactory<Image> factory = new Factory();
    public static ResultFactory<ObjectArray<NK_IImage>> arrayFactory = new ArrayFactory();

    private static class Factory extends ObjectFactory<Image>
    {
        @Override
        public Image create()
        {
            return new Image();
        }
    }

    private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_IImage>>
    {
        @Override
        public ObjectArray<NK_IImage> create()
        {
            return new ObjectArray<NK_IImage>(Image.factory);
        }
    }

    
    /**
     * All three use InvariantMethod, so each getter goes through getCache() rather than a direct
     * query; getData decodes via ImageData and returns null when the payload length is zero or
     * less.
     */
    private static Method<NK_ScreenCoordinates> getSize = new InvariantMethod<NK_ScreenCoordinates>(0, ScreenCoordinates.factory);
    private static Method<ByteBuffer> getData = new InvariantMethod<ByteBuffer>(1, ImageData.factory);
    private static Method<NK_ImageFormat> getFormat = new InvariantMethod<NK_ImageFormat>(2, new EnumFactory<NK_ImageFormat>(NK_ImageFormat.values()));

    public Image() {}
	
	public int getClassId()
	{
		return InterfaceId.IF_IMAGE.ordinal();
	}

	public NK_ScreenCoordinates getSize()
	{
		return getSize.query(this);
	}

	public ByteBuffer getData()
	{
		return getData.query(this);
	}

	public NK_ImageFormat getFormat()
	{
		return getFormat.query(this);
	}

    /**
     * Calling each getter first makes their results pass through the cache before discard() runs;
     * the returned values themselves are ignored.
     */
    public void cache()
    {
        getSize();
        getData();
        getFormat();
        discard();
    }
    
}
