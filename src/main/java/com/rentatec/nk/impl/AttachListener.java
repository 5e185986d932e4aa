/*
 * Turns a listener registration into a Boolean call. Each query builds a fresh AttachFunction for
 * the stored method index. Its result factory hands the reply stream to the listener's init and
 * returns whatever init reports.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class AttachListener
{
	private int							methodId;

	public AttachListener(int methodId)
	{
		this.methodId	= methodId;
	}

	public boolean query(ObjectBase object, Listener<?> listener)
	{
		return new AttachFunction(object, methodId, listener).query();
	}

	/**
	 * Same as the query above, but the packed arguments are sent with the call.
	 */
	public boolean query(ObjectBase object, Listener<?> listener, ArgumentList args)
	{
		return new AttachFunction(object, methodId, listener).query(args);
	}

	private static class AttachFunction
		extends Function<Boolean>
	{
		AttachFunction(ObjectBase object, int methodId, Listener<?> listener)
		{
			super(object, methodId, new Factory(listener));
		}
	}

	private static class Factory
		implements ResultFactory<Boolean>
	{
        private Listener<?>				listener;
 
		public Factory(Listener<?> listener)
		{
			this.listener = listener;
		}

		public Boolean create(ClientControl control, DataInputStream data) throws IOException
		{
			return listener.init(control, data);
		}
	}
}
