/*
 * Controls a running background task through three Boolean calls: abort, wait for completion, and
 * wait with a timeout.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IBackgroundTask;

public class BackgroundTask
	extends ObjectBase
	implements NK_IBackgroundTask
{
	public static ResultFactory<BackgroundTask>			factory						= new Factory();

	private static Method<Boolean>						abort						= new Method<Boolean>			(0, BooleanFactory.factory);
	private static Method<Boolean>						waitForCompletion			= new Method<Boolean>			(1, BooleanFactory.factory);
	/**
	 * The timed wait uses a separate index, 2, from the untimed wait at 1, even though both Java
	 * overloads share a name.
	 */
	private static Method<Boolean>						waitForCompletionTimeout		= new Method<Boolean>			(2, BooleanFactory.factory);

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_BACKGROUNDTASK.ordinal();
	}

	@SuppressWarnings("hiding")
	private static class Factory
		extends ObjectFactory<BackgroundTask>
	{
		@Override
		public BackgroundTask create()
		{
			return new BackgroundTask();
		}
	}

	@Override
	public boolean abort()
	{
		return abort.query(this);
	}

	@Override
	public boolean waitForCompletion()
	{
		return waitForCompletion.query(this);
	}

	@Override
	public boolean waitForCompletion(int timeout)
	{
		ArgumentList args = new ArgumentList();
		// The timeout is sent as a four-byte big-endian int, with no unit conversion here.
		args.add(timeout);
		return waitForCompletionTimeout.query(this, args);
	}
}
