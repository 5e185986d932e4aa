/*
 * Wraps the current advice state as an NK_IAdviceContext: distance and time to the next advice and
 * to a waypoint target, arrival date and time, progress, lane info and whether the target is
 * reached. Getters without parameters query a static Method with only this object. The four
 * waypoint getters first pack the waypoint into a fresh ArgumentList and pass it along. The advice
 * itself comes back as an Advice built by Advice.factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IAdvice;
import com.rentatec.nk.iface.NK_IAdviceContext;
import com.rentatec.nk.iface.NK_ILaneInfo;
import com.rentatec.nk.iface.NK_Time;

public class AdviceContext
	extends ObjectBase
	implements NK_IAdviceContext
{
	public static ResultFactory<AdviceContext>			factory						= new Factory();

	/**
	 * The only descriptor in this class built as an InvariantMethod rather than a plain Method;
	 * its index 0 is unrelated to index 0 in Advice, since indices restart in each class.
	 */
	private static Method<Advice> 						getAdvice					= new InvariantMethod<Advice>	(0, Advice.factory);
	private static Method<NK_Distance>					getDistanceToAdvice			= new Method<NK_Distance>		(1, Distance.factory);
	private static Method<NK_Time>						getTimeToAdvice				= new Method<NK_Time>			(2, Time.factory);
	private static Method<NK_Distance>					getDistanceToTarget			= new Method<NK_Distance>		(3, Distance.factory);
	private static Method<NK_Time>						getTimeToTarget				= new Method<NK_Time>			(4, Time.factory);
	private static Method<NK_Date>						getDateOfArrival			= new Method<NK_Date>			(5, Date.factory);
	private static Method<NK_Time>						getTimeOfArrival			= new Method<NK_Time>			(6, Time.factory);
	private static Method<Integer>						getProgress					= new Method<Integer>			(7, IntegerFactory.factory);
	private static Method<Boolean>						targetReached				= new Method<Boolean>			(8, BooleanFactory.factory);
	/**
	 * LaneInfo's factory builds the result, which getLaneInfo returns through the NK_ILaneInfo
	 * interface.
	 */
	private static Method<LaneInfo>						getLaneInfo					= new Method<LaneInfo>			(9, LaneInfo.factory);

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_ADVICECONTEXT.ordinal();
	}

	@SuppressWarnings("hiding")
	private static class Factory
		extends ObjectFactory<AdviceContext>
	{
		@Override
		public AdviceContext create()
		{
			return new AdviceContext();
		}
	}

	@Override
	public NK_IAdvice getAdvice()
	{
		return getAdvice.query(this);
	}

	@Override
	public NK_Distance getDistanceToAdvice()
	{
		return getDistanceToAdvice.query(this);
	}

	@Override
	public NK_Time getTimeToAdvice()
	{
		return getTimeToAdvice.query(this);
	}

	@Override
	public NK_Distance getDistanceToTarget(int waypoint)
	{
		// The waypoint is written by DataOutputStream as a four-byte big-endian int, so waypoint 2
		// goes out as the bytes 00 00 00 02; each call builds its own list.
		ArgumentList args = new ArgumentList();
		args.add(waypoint);
		return getDistanceToTarget.query(this, args);
	}

	@Override
	public NK_Time getTimeToTarget(int waypoint)
	{
		ArgumentList args = new ArgumentList();
		args.add(waypoint);
		return getTimeToTarget.query(this, args);
	}

	@Override
	public NK_Date getDateOfArrival(int waypoint)
	{
		ArgumentList args = new ArgumentList();
		args.add(waypoint);
		return getDateOfArrival.query(this, args);
	}

	@Override
	public NK_Time getTimeOfArrival(int waypoint)
	{
		ArgumentList args = new ArgumentList();
		args.add(waypoint);
		return getTimeOfArrival.query(this, args);
	}

	@Override
	public int getProgress()
	{
		return getProgress.query(this);
	}

	@Override
	public boolean targetReached()
	{
		return targetReached.query(this);
	}

	@Override
	public NK_ILaneInfo getLaneInfo()
	{
		return getLaneInfo.query(this);
	}
}
