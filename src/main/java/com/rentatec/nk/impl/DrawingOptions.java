/*
 * Proxy for drawing options, paired as setter and getter for element visibility, map style, POI
 * density and render mode. Setters pack their parameters into an ArgumentList and return the
 * boolean reply. Getters send no arguments, except getVisibility, which sends the element being
 * asked about. Enum replies are decoded by EnumFactory, which reads an int and uses it as an index
 * into that enum's values().
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_DisplayElement;
import com.rentatec.nk.iface.NK_IDrawingOptions;
import com.rentatec.nk.iface.NK_MapStyle;
import com.rentatec.nk.iface.NK_PoiDensity;
import com.rentatec.nk.iface.NK_RenderMode;

public class DrawingOptions extends ObjectBase implements NK_IDrawingOptions
{
	public static ResultFactory<DrawingOptions> factory = new Factory();

	private static class Factory extends ObjectFactory<DrawingOptions>
	{
		@Override
		public DrawingOptions create()
		{
			return new DrawingOptions();
		}
	}

	/**
	 * Method ids 0 to 7 alternate set and get: 0/1 visibility, 2/3 map style, 4/5 POI density, 6/7
	 * render mode.
	 */
	private static Method<Boolean> setVisibility = new Method<Boolean>(0, BooleanFactory.factory);
	private static Method<Boolean> getVisibility = new Method<Boolean>(1, BooleanFactory.factory);
	private static Method<Boolean> setMapStyle = new Method<Boolean>(2, BooleanFactory.factory);
	/**
	 * The reply int indexes NK_MapStyle.values(), so the enum's declaration order must match the
	 * numbering written by the other side; for example 0 decodes to the first declared constant.
	 */
	private static Method<NK_MapStyle> getMapStyle = new Method<NK_MapStyle>(3, new EnumFactory<NK_MapStyle>(NK_MapStyle.values()));
	private static Method<Boolean> setPoiDensity = new Method<Boolean>(4, BooleanFactory.factory);
	private static Method<NK_PoiDensity> getPoiDensity = new Method<NK_PoiDensity>(5, new EnumFactory<NK_PoiDensity>(NK_PoiDensity.values()));
	private static Method<Boolean> setRenderMode = new Method<Boolean>(6, BooleanFactory.factory);
	private static Method<NK_RenderMode> getRenderMode = new Method<NK_RenderMode>(7, new EnumFactory<NK_RenderMode>(NK_RenderMode.values()));

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_DRAWINGOPTIONS.ordinal();
	}

	@Override
	public boolean setVisibility(NK_DisplayElement element, boolean visible)
	{
		ArgumentList arguments = new ArgumentList();

		// Arguments are added in parameter order, element first and then the flag.
		arguments.add(element);
		arguments.add(visible);

		return setVisibility.query(this, arguments);
	}

	@Override
	public boolean getVisibility(NK_DisplayElement element)
	{
		ArgumentList arguments = new ArgumentList();

		// Only the element is sent; the reply is its visibility flag.
		arguments.add(element);

		return getVisibility.query(this, arguments);
	}

	@Override
	public boolean setMapStyle(NK_MapStyle style)
	{
		ArgumentList arguments = new ArgumentList();

		arguments.add(style);

		return setMapStyle.query(this, arguments);
	}

	@Override
	public NK_MapStyle getMapStyle()
	{
		return getMapStyle.query(this);
	}

	@Override
	public boolean setPoiDensity(NK_PoiDensity density)
	{
		ArgumentList arguments = new ArgumentList();

		// The density enum is the single argument; the reply reports whether it was accepted.
		arguments.add(density);

		return setPoiDensity.query(this, arguments);
	}

	@Override
	public NK_PoiDensity getPoiDensity()
	{
		return getPoiDensity.query(this);
	}

	@Override
	public boolean setRenderMode(NK_RenderMode mode)
	{
		ArgumentList arguments = new ArgumentList();

		// The render mode is the single argument, mirrored by getRenderMode with id 7.
		arguments.add(mode);

		return setRenderMode.query(this, arguments);
	}

	@Override
	public NK_RenderMode getRenderMode()
	{
		return getRenderMode.query(this);
	}
}
