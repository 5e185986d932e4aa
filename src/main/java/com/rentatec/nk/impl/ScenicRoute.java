/*
 * Proxy for a scenic route. Its count, name, descriptions and indexed targets are each fetched by
 * passing this object to a static Method descriptor, together with an argument list for targets.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContentElement;
import com.rentatec.nk.iface.NK_IScenicRoute;
import com.rentatec.nk.iface.NK_ITarget;

public class ScenicRoute
	extends ObjectBase
	implements NK_IScenicRoute
{

	static public ResultFactory<ScenicRoute> factory = new Factory();
	static public ResultFactory<ObjectArray<NK_IScenicRoute>> arrayFactory = new ArrayFactory();

	/**
	 * Indices 0 to 4 follow declaration order. The two description descriptors share
	 * ContentFactory.factory and differ only by index.
	 */
	private static Method<Integer> getTargetCount = new Method<Integer>(0, IntegerFactory.factory);
	private static Method<String> getName = new Method<String>(1, StringFactory.factory);
	private static Method<Target> getTarget = new Method<Target>(2, Target.factory);
	private static Method<ContentElement> getDescription = new Method<ContentElement>(3, ContentFactory.factory);
	private static Method<ContentElement> getDetailedDescription = new Method<ContentElement>(4, ContentFactory.factory);
	
	
	@Override
	public int getClassId()
	{
		return InterfaceId.IF_SCENICROUTE.ordinal();
	}

	
	@Override
	public int getTargetCount()
	{
		// Auto-unboxing the Integer result throws NullPointerException if it is null.
		return getTargetCount.query(this);
	}

	
	@Override
	public String getName()
	{
		return getName.query(this);
	}

	
	@Override
	public NK_ITarget getTarget(int index)
	{
		// The index is added as given, with no local range check against getTargetCount().
		ArgumentList args = new ArgumentList();
		args.add(index);
		return getTarget.query(this, args);
	}

	
	@Override
	public NK_IContentElement getDescription()
	{
		return getDescription.query(this);
	}

	
	@Override
	public NK_IContentElement getDetailedDescription()
	{
		return getDetailedDescription.query(this);
	}

	private static class ArrayFactory
		extends ObjectFactory<ObjectArray<NK_IScenicRoute>>
	{

		@Override
		public ObjectArray<NK_IScenicRoute> create()
		{
			// Each array element is built by the single-object factory below.
			return new ObjectArray<NK_IScenicRoute>(factory);
		}
		
	}
	
	private static class Factory
		extends ObjectFactory<ScenicRoute>
	{

		@Override
		public ScenicRoute create()
		{
			return new ScenicRoute();
		}
		
	}
	
}
