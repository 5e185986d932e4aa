/*
 * Proxy for one layer's placement: location, anchor corner, size, z-order and visibility. Each
 * property has a setter with an even id and a getter with the next odd id, from 0 and 1 for
 * location to 8 and 9 for visibility. Setters pack their single value into a new ArgumentList and
 * return the boolean answer, while getters send no arguments.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ILayerSettings;
import com.rentatec.nk.iface.NK_ImageCorner;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

public class LayerSettings extends ObjectBase implements NK_ILayerSettings
{
    public static ResultFactory<LayerSettings> factory = new Factory();

    private static class Factory extends ObjectFactory<LayerSettings>
    {
        @Override
        public LayerSettings create()
        {
            return new LayerSettings();
        }
    }

    
    /**
     * Location and size share the NK_ScreenCoordinates type and ScreenCoordinates.factory, so only
     * the id, 1 versus 5, tells their getters apart.
     */
    private static Method<Boolean> setLocation = new Method<Boolean>(0, BooleanFactory.factory);
    private static Method<NK_ScreenCoordinates> getLocation = new Method<NK_ScreenCoordinates>(1, ScreenCoordinates.factory);
    private static Method<Boolean> setAnchor = new Method<Boolean>(2, BooleanFactory.factory);
    private static Method<NK_ImageCorner> getAnchor = new Method<NK_ImageCorner>(3, new EnumFactory<NK_ImageCorner>(NK_ImageCorner.values()));
    private static Method<Boolean> setSize = new Method<Boolean>(4, BooleanFactory.factory);
    private static Method<NK_ScreenCoordinates> getSize = new Method<NK_ScreenCoordinates>(5, ScreenCoordinates.factory);
    private static Method<Boolean> setZOrder = new Method<Boolean>(6, BooleanFactory.factory);
    private static Method<Integer> getZOrder = new Method<Integer>(7, IntegerFactory.factory);
    private static Method<Boolean> setVisibility = new Method<Boolean>(8, BooleanFactory.factory);
    private static Method<Boolean> getVisibility = new Method<Boolean>(9, BooleanFactory.factory);

    public LayerSettings() {}
	
	public int getClassId()
	{
		return InterfaceId.IF_LAYERSETTINGS.ordinal();
	}

	/**
	 * The coordinates object is added as is; this method does no null or range check before the
	 * call.
	 */
	public boolean setLocation(NK_ScreenCoordinates coords)
	{
		ArgumentList args = new ArgumentList();
		args.add(coords);
		return setLocation.query(this, args).booleanValue();
	}

	public NK_ScreenCoordinates getLocation()
	{
		return getLocation.query(this);
	}

	public boolean setAnchor(NK_ImageCorner corner)
	{
		ArgumentList args = new ArgumentList();
		args.add(corner);
		return setAnchor.query(this, args).booleanValue();
	}

	public NK_ImageCorner getAnchor()
	{
		return getAnchor.query(this);
	}

	public boolean setSize(NK_ScreenCoordinates coords)
	{
		ArgumentList args = new ArgumentList();
		args.add(coords);
		return setSize.query(this, args).booleanValue();
	}

	public NK_ScreenCoordinates getSize()
	{
		return getSize.query(this);
	}

	/**
	 * Z-order is a plain int with no range enforced by this class.
	 */
	public boolean setZOrder(int order)
	{
		ArgumentList args = new ArgumentList();
		args.add(order);
		return setZOrder.query(this, args).booleanValue();
	}

	public int getZOrder()
	{
		return getZOrder.query(this).intValue();
	}

	/**
	 * Visibility travels as a boolean argument and is read back through BooleanFactory by
	 * getVisibility.
	 */
	public boolean setVisibility(boolean visibility)
	{
		ArgumentList args = new ArgumentList();
		args.add(visibility);
		return setVisibility.query(this, args).booleanValue();
	}

	public boolean getVisibility()
	{
		return getVisibility.query(this).booleanValue();
	}

}
