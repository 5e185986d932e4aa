/*
 * Exposes a single navigation advice as an NK_IAdvice whose getters each forward to a static
 * Method descriptor, passing this object and no arguments. Each descriptor pairs a numeric method
 * index with the result factory that builds the returned value, such as Distance, Time, Image, a
 * String or a boxed Boolean. The nested Factory and the public factory field let other classes
 * produce Advice instances as call results, as AdviceContext does for its advice.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IAdvice;
import com.rentatec.nk.iface.NK_ISchematicView;
import com.rentatec.nk.iface.NK_Time;

public class Advice
	extends ObjectBase
	implements NK_IAdvice
{
	public static ResultFactory<Advice>					factory						= new Factory();

	/**
	 * The numbers 0 to 10 are the method indices passed with each call, in declaration order;
	 * changing one makes that getter use a different index.
	 */
	private static Method<NK_Distance>					getDistanceToTarget			= new Method<NK_Distance>		(0, Distance.factory);
	private static Method<NK_Time>						getTimeToTarget				= new Method<NK_Time>			(1, Time.factory);
	private static Method<String>						getStreetName				= new Method<String>			(2, StringFactory.factory);
	private static Method<String>						getRoadNumber				= new Method<String>			(3, StringFactory.factory);
	private static Method<Image>						getRoadLabel				= new Method<Image>				(4, Image.factory);
	private static Method<String>						getCityName					= new Method<String>			(5, StringFactory.factory);
	private static Method<String>						getExitNumber				= new Method<String>			(6, StringFactory.factory);
	private static Method<NK_Coordinates>				getCoordinates				= new Method<NK_Coordinates>	(7, Coordinates.factory);
	/**
	 * Declared with the concrete SchematicView type, whose factory builds the result, while
	 * getSchematicView hands it back as NK_ISchematicView.
	 */
	private static Method<SchematicView>				getSchematicView			= new Method<SchematicView>		(8, SchematicView.factory);
	private static Method<Boolean>						combined					= new Method<Boolean>			(9, BooleanFactory.factory);
	private static Method<Boolean>						isTunnel					= new Method<Boolean>			(10, BooleanFactory.factory);

	@Override
	public int getClassId()
	{
		// The class id is the enum's ordinal, so inserting or reordering InterfaceId constants
		// changes the value returned here.
		return InterfaceId.IF_ADVICE.ordinal();
	}

	@SuppressWarnings("hiding")
	private static class Factory
		extends ObjectFactory<Advice>
	{
		@Override
		public Advice create()
		{
			return new Advice();
		}
	}

	@Override
	public NK_Distance getDistanceToTarget()
	{
		return getDistanceToTarget.query(this);
	}

	@Override
	public NK_Time getTimeToTarget()
	{
		return getTimeToTarget.query(this);
	}

	@Override
	public String getStreetName()
	{
		return getStreetName.query(this);
	}

	@Override
	public String getRoadNumber()
	{
		return getRoadNumber.query(this);
	}

	@Override
	public Image getRoadLabel()
	{
		return getRoadLabel.query(this);
	}

	@Override
	public String getCityName()
	{
		return getCityName.query(this);
	}

	@Override
	public String getExitNumber()
	{
		return getExitNumber.query(this);
	}

	@Override
	public NK_Coordinates getCoordinates()
	{
		return getCoordinates.query(this);
	}

	@Override
	public NK_ISchematicView getSchematicView()
	{
		return getSchematicView.query(this);
	}

	@Override
	public boolean combined()
	{
		return combined.query(this);
	}

	@Override
	public boolean isTunnel()
	{
		return isTunnel.query(this);
	}
}
