/*
 * Describes one branch by its type and angle. It provides two factories: one for a single Branch
 * and one for an ObjectArray whose elements are built by Branch.factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_BranchType;
import com.rentatec.nk.iface.NK_IBranch;

public class Branch
	extends ObjectBase
	implements NK_IBranch
{
	public static ResultFactory<Branch>					factory						= new Factory();
	public static ResultFactory<ObjectArray<NK_IBranch>> arrayFactory				= new ArrayFactory();

	/**
	 * The branch type decodes through an EnumFactory over NK_BranchType.values().
	 */
	private static Method<NK_BranchType>				getType						= new Method<NK_BranchType>		(0, new EnumFactory<NK_BranchType>(NK_BranchType.values()));
	private static Method<Float>						getAngle					= new Method<Float>				(1, FloatFactory.factory);

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_BRANCH.ordinal();
	}

	@SuppressWarnings("hiding")
	private static class Factory
		extends ObjectFactory<Branch>
	{
		@Override
		public Branch create()
		{
			return new Branch();
		}
	}

	@SuppressWarnings("hiding")
	private static class ArrayFactory
		extends ObjectFactory<ObjectArray<NK_IBranch>>
	{
		@Override
		public ObjectArray<NK_IBranch> create()
		{
			// The array is handed Branch.factory as its element factory, and each create call
			// makes a new array.
			return new ObjectArray<NK_IBranch>(Branch.factory);
		}
	}

	@Override
	public NK_BranchType getType()
	{
		return getType.query(this);
	}

	@Override
	public float getAngle()
	{
		return getAngle.query(this);
	}
}
