/*
 * Client-side proxy for a drawing engine. Each interface method forwards to a static descriptor
 * built with a numeric method id and a result factory, passing this object and, where needed, an
 * ArgumentList. The factory decodes the reply into the return value. The sub-object getters use
 * InvariantMethod with the sub-object's own factory. attachListener wraps the caller's listener in
 * a DrawingListener that is given the factory for decoding drawing results of the chosen image
 * type.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAutoMapOptions;
import com.rentatec.nk.iface.NK_IDisplayElementsManager;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_IDrawingListener;
import com.rentatec.nk.iface.NK_IDrawingOptions;
import com.rentatec.nk.iface.NK_ILaneViewOptions;
import com.rentatec.nk.iface.NK_ILayerManager;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ImageType;

public class DrawingEngine extends ObjectBase implements NK_IDrawingEngine
{
	public static ResultFactory<DrawingEngine> factory = new Factory();

	private static class Factory extends ObjectFactory<DrawingEngine>
	{
		@Override
		public DrawingEngine create()
		{
			return new DrawingEngine();
		}
	}

	/**
	 * The first constructor argument is the method id; ids here run 0 to 9 in declaration order,
	 * one per interface method, so renumbering a descriptor changes which remote method it calls.
	 */
	private static AttachListener attachListener = new AttachListener(0);
	private static DetachListener detachListener = new DetachListener(1);
	private static Method<ViewControl> getViewControl = new InvariantMethod<ViewControl>(2, ViewControl.factory);
	private static Method<AutoMapOptions> getAutoMapOptions = new InvariantMethod<AutoMapOptions>(3, AutoMapOptions.factory);
	private static Method<DrawingOptions> getDrawingOptions = new InvariantMethod<DrawingOptions>(4, DrawingOptions.factory);
	private static Method<LayerManager> getLayerManager = new InvariantMethod<LayerManager>(5, LayerManager.factory);
	private static Method<LaneViewOptions> getLaneViewOptions = new InvariantMethod<LaneViewOptions>(6, LaneViewOptions.factory);
	private static Method<DisplayElementsManager> getDisplayElementsManager = new InvariantMethod<DisplayElementsManager>(7, DisplayElementsManager.factory);
	private static Method<Boolean> redraw = new Method<Boolean>(8, BooleanFactory.factory);
	private static Method<Boolean> setCustomData = new Method<Boolean>(9, BooleanFactory.factory);

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_DRAWINGENGINE.ordinal();
	}

	@Override
	public boolean attachListener(NK_ImageType image, NK_IDrawingListener listener)
	{
		ArgumentList arguments;
		// DrawingResult.factory stays in use for any image type other than IMAGE_MAIN and
		// IMAGE_REALITY; those two take their result factory from the control object instead.
		ResultFactory<DrawingResult> factory = DrawingResult.factory;

		if (image == NK_ImageType.IMAGE_MAIN)
			factory = getControl().getMapFactory();
		else if (image == NK_ImageType.IMAGE_REALITY)
			factory = getControl().getRVFactory();

		arguments = new ArgumentList();
		arguments.add(image);

		// The wrapper's id is derived from the image type through getUniqueId(image.ordinal()),
		// and the image itself travels as the single argument.
		return attachListener.query(this, new DrawingListener(getUniqueId(image.ordinal()), listener, factory), arguments);
	}

	@Override
	public boolean detachListener(NK_ImageType image, NK_IDrawingListener listener)
	{
		// Detaching passes the caller's own listener and the image ordinal, not a new
		// DrawingListener like the one built in attachListener.
		return detachListener.query(this, listener, image.ordinal());
	}

	@Override
	public NK_IViewControl getViewControl()
	{
		return getViewControl.query(this);
	}

	@Override
	public NK_IAutoMapOptions getAutoMapOptions()
	{
		return getAutoMapOptions.query(this);
	}

	@Override
	public NK_IDrawingOptions getDrawingOptions()
	{
		return getDrawingOptions.query(this);
	}

	@Override
	public NK_ILayerManager getLayerManager()
	{
		return getLayerManager.query(this);
	}

	@Override
	public NK_ILaneViewOptions getLaneViewOptions()
	{
		return getLaneViewOptions.query(this);
	}

	@Override
	public NK_IDisplayElementsManager getDisplayElementsManager()
	{
		return getDisplayElementsManager.query(this);
	}

	@Override
	public boolean redraw()
	{
		return redraw.query(this);
	}

	@Override
	public boolean setCustomData(String data)
	{
		// The string is sent as the only argument, and the boolean reply is returned.
		ArgumentList arguments = new ArgumentList();

		arguments.add(data);

		return setCustomData.query(this, arguments);
	}
}
