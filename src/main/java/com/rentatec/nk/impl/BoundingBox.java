/*
 * Wraps a bounding box object with calls to merge another box into it, scale it by a factor and
 * read its center coordinates.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IBoundingBox;

public class BoundingBox
	extends ObjectBase
	implements NK_IBoundingBox
{
	public static ResultFactory<BoundingBox>			factory						= new Factory();

	private static Method<Boolean>						merge						= new Method<Boolean>			(0, BooleanFactory.factory);
	private static Method<Boolean>						scale						= new Method<Boolean>			(1, BooleanFactory.factory);
	private static Method<NK_Coordinates>				getCenter					= new Method<NK_Coordinates>	(2, Coordinates.factory);

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_BOUNDINGBOX.ordinal();
	}

	@SuppressWarnings("hiding")
	private static class Factory
		extends ObjectFactory<BoundingBox>
	{
		@Override
		public BoundingBox create()
		{
			return new BoundingBox();
		}
	}

	@Override
	public boolean merge(NK_IBoundingBox boundingBox)
	{
		ArgumentList args = new ArgumentList();
		// The other box is written through ArgumentList's object overload as its object id, or 0
		// when null, not as coordinates.
		args.add(boundingBox);
		return merge.query(this, args);
	}

	@Override
	public boolean scale(float factor)
	{
		ArgumentList args = new ArgumentList();
		// The factor is written as a four-byte IEEE float, so 1.5f goes out as 3F C0 00 00.
		args.add(factor);
		return scale.query(this, args);
	}

	@Override
	public NK_Coordinates getCenter()
	{
		return getCenter.query(this);
	}
}
