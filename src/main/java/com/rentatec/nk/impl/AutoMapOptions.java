/*
 * Exposes four map display settings (refresh mode, orientation, alignment and zoom level), each as
 * a setter and getter pair on consecutive indices 0 to 7. Setters pack the enum into an
 * ArgumentList and return the Boolean reply. Getters send no arguments and decode the reply with
 * an EnumFactory built from the enum's values() array.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAutoMapOptions;
import com.rentatec.nk.iface.NK_MapAlignment;
import com.rentatec.nk.iface.NK_MapOrientation;
import com.rentatec.nk.iface.NK_RefreshMode;
import com.rentatec.nk.iface.NK_ZoomLevel;

public class AutoMapOptions
	extends ObjectBase
	implements NK_IAutoMapOptions
{
	public static ResultFactory<AutoMapOptions>			factory							= new Factory();

	private static Method<Boolean>						setRefreshMode					= new Method<Boolean>			(0, BooleanFactory.factory);
	/**
	 * Each getter builds its EnumFactory from values(), which has the same constant order whose
	 * ordinals the setters send.
	 */
	private static Method<NK_RefreshMode>				getRefreshMode					= new Method<NK_RefreshMode>	(1, new EnumFactory<NK_RefreshMode>(NK_RefreshMode.values()));
	private static Method<Boolean>						setMapOrientation				= new Method<Boolean>			(2, BooleanFactory.factory);
	private static Method<NK_MapOrientation>			getMapOrientation				= new Method<NK_MapOrientation>	(3, new EnumFactory<NK_MapOrientation>(NK_MapOrientation.values()));
	private static Method<Boolean>						setMapAlignment					= new Method<Boolean>			(4, BooleanFactory.factory);
	private static Method<NK_MapAlignment>				getMapAlignment					= new Method<NK_MapAlignment>	(5, new EnumFactory<NK_MapAlignment>(NK_MapAlignment.values()));
	private static Method<Boolean>						setZoomLevel					= new Method<Boolean>			(6, BooleanFactory.factory);
	private static Method<NK_ZoomLevel>					getZoomLevel					= new Method<NK_ZoomLevel>		(7, new EnumFactory<NK_ZoomLevel>(NK_ZoomLevel.values()));


	@Override
	public int getClassId()
	{
		// The class id is the ordinal of IF_AUTOMAPOPTIONS, so it shifts if InterfaceId constants
		// are reordered.
		return InterfaceId.IF_AUTOMAPOPTIONS.ordinal();
	}

	@SuppressWarnings("hiding")
	private static class Factory
		extends ObjectFactory<AutoMapOptions>
	{
		@Override
		public AutoMapOptions create()
		{
			return new AutoMapOptions();
		}
	}

	@Override
	public boolean setRefreshMode(NK_RefreshMode refreshMode)
	{
		ArgumentList args = new ArgumentList();
		// ArgumentList writes the enum's ordinal as a four-byte int, so the third constant goes
		// out as 2; a null argument throws NullPointerException from ordinal().
		args.add(refreshMode);
		return setRefreshMode.query(this, args);
	}

	@Override
	public NK_RefreshMode getRefreshMode()
	{
		return getRefreshMode.query(this);
	}

	@Override
	public boolean setMapOrientation(NK_MapOrientation mapOrientation)
	{
		ArgumentList args = new ArgumentList();
		args.add(mapOrientation);
		return setMapOrientation.query(this, args);
	}

	@Override
	public NK_MapOrientation getMapOrientation()
	{
		return getMapOrientation.query(this);
	}

	@Override
	public boolean setMapAlignment(NK_MapAlignment mapAlignment)
	{
		ArgumentList args = new ArgumentList();
		args.add(mapAlignment);
		return setMapAlignment.query(this, args);
	}

	@Override
	public NK_MapAlignment getMapAlignment()
	{
		return getMapAlignment.query(this);
	}

	/**
	 * Zoom level uses the same ordinal encoding, and the setter's reply is only a Boolean, not the
	 * level applied.
	 */
	@Override
	public boolean setZoomLevel(NK_ZoomLevel zoomLevel)
	{
		ArgumentList args = new ArgumentList();
		args.add(zoomLevel);
		return setZoomLevel.query(this, args);
	}

	@Override
	public NK_ZoomLevel getZoomLevel()
	{
		return getZoomLevel.query(this);
	}
}
