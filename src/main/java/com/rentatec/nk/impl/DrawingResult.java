/*
 * Proxy for one drawing result: a main and a secondary image, each with a priority, a time to live
 * in milliseconds and an extra info int, plus a result code. All nine getters use InvariantMethod
 * with ids 0 to 8. DrawingListener calls cache() on a finished result before delivering it.
 * cache() caches both images, calls each of the remaining getters, and then discards this object.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_DrawingResultCode;
import com.rentatec.nk.iface.NK_IDrawingResult;
import com.rentatec.nk.iface.NK_IImage;

public class DrawingResult extends ObjectBase implements NK_IDrawingResult
{
	public static ResultFactory<DrawingResult> factory = new Factory();

	private static class Factory extends ObjectFactory<DrawingResult>
	{
		@Override
		public DrawingResult create()
		{
			return new DrawingResult();
		}
	}

	private static Method<Image> getImage = new InvariantMethod<Image>(0, Image.factory);
	private static Method<Image> getSecondaryImage = new InvariantMethod<Image>(1, Image.factory);
	private static Method<Integer> getImagePriority = new InvariantMethod<Integer>(2, IntegerFactory.factory);
	private static Method<Integer> getSecondaryImagePriority = new InvariantMethod<Integer>(3, IntegerFactory.factory);
	private static Method<Integer> getImageTimeToLiveMs = new InvariantMethod<Integer>(4, IntegerFactory.factory);
	private static Method<Integer> getSecondaryImageTimeToLiveMs = new InvariantMethod<Integer>(5, IntegerFactory.factory);
	private static Method<Integer> getImageExtraInfo = new InvariantMethod<Integer>(6, IntegerFactory.factory);
	private static Method<Integer> getSecondaryImageExtraInfo = new InvariantMethod<Integer>(7, IntegerFactory.factory);
	/**
	 * The result code int indexes NK_DrawingResultCode.values().
	 */
	private static Method<NK_DrawingResultCode> getResultCode = new InvariantMethod<NK_DrawingResultCode>(8, new EnumFactory<NK_DrawingResultCode>(NK_DrawingResultCode.values()));

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_DRAWINGRESULT.ordinal();
	}

	@Override
	public NK_IImage getImage()
	{
		return getImage.query(this);
	}

	@Override
	public NK_IImage getSecondaryImage()
	{
		return getSecondaryImage.query(this);
	}

	@Override
	public int getImagePriority()
	{
		return getImagePriority.query(this);
	}

	@Override
	public int getSecondaryImagePriority()
	{
		return getSecondaryImagePriority.query(this);
	}

	@Override
	public int getImageTimeToLiveMs()
	{
		return getImageTimeToLiveMs.query(this);
	}

	@Override
	public int getSecondaryImageTimeToLiveMs()
	{
		return getSecondaryImageTimeToLiveMs.query(this);
	}

	@Override
	public int getImageExtraInfo()
	{
		return getImageExtraInfo.query(this);
	}

	@Override
	public int getSecondaryImageExtraInfo()
	{
		return getSecondaryImageExtraInfo.query(this);
	}

	@Override
	public NK_DrawingResultCode getResultCode()
	{
		return getResultCode.query(this);
	}

	/**
	 * @info Internal method.
	 * <p>
	 * This method is used only internally, to cache drawing results.
	 */
	public void cache()
	{
		// The descriptor is queried directly rather than through getImage(), so the value keeps
		// the Image type with its cache() method instead of the NK_IImage interface.
		Image image = getImage.query(this);

		// A missing image is skipped, and the other fields are still read.
		if (image != null)
			image.cache();

		Image secondaryImage = getSecondaryImage.query(this);

		if (secondaryImage != null)
			secondaryImage.cache();

		// important: cache remaining fields
		getImagePriority();
		// Return values are dropped; the calls are made only for their effect, and all seven
		// remaining fields are covered.
		getSecondaryImagePriority();
		getImageTimeToLiveMs();
		getSecondaryImageTimeToLiveMs();
		getImageExtraInfo();
		getSecondaryImageExtraInfo();
		getResultCode();
		// discard() comes only after every field and both images have been read, so none of those
		// reads runs on a discarded object.
		discard();
	}
}
