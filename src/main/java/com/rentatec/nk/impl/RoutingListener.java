/*
 * Turns incoming routing notifications into events for one NK_IRoutingListener. createEvent reads
 * a code from the stream, decodes any payload that follows it, and wraps both in an inner event
 * class. That event's doFire calls the matching callback, and its target is this listener.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IRoutingListener;

import java.io.DataInputStream;
import java.io.IOException;

public class RoutingListener
	extends Listener<NK_IRoutingListener>
{

	public RoutingListener(int id, NK_IRoutingListener listener)
	{
		super(id, listener);
	}

	
	@Override
	public Event createEvent(ClientControl control, DataInputStream in)
		throws IOException
	{
		// The code is read before the payload, and each case reads its payload from the same
		// stream. Codes other than 0, 1 and 2 leave event null and read nothing further.
		int code = in.readInt();
		Event event = null;
		
		switch (code)
		{
			case 0:
				event = new CalculationStarted();
				break;
				
			case 1:
				event = new ProgressUpdated(RoutingProgress.factory.create(control, in));
				break;
				
			case 2:
				event = new CalculationFinished(RoutingResult.factory.create(control, in));
				break;
		}
		
		return event;
	}

	
	private class CalculationFinished
		extends ParamEvent<RoutingResult>
	{

		public CalculationFinished(RoutingResult param)
		{
			super(param);
		}

		
		@Override
		public void doFire()
		{
			getListener().calculationFinished(getParam());
		}

		
		@Override
		public Listener<?> getTargetListener()
		{
			return RoutingListener.this;
		}
		
		
		@Override
		public boolean fire()
		{
			// The result is cached before delivery, so the callback receives values that were
			// already queried. A null result skips caching but is still fired.
			if (getParam() != null)
				getParam().cache();
			
			return super.fire();
		}
		
	}
	
	
	private class ProgressUpdated
		extends ParamEvent<RoutingProgress>
	{

		public ProgressUpdated(RoutingProgress param)
		{
			super(param);
		}

		
		@Override
		public void doFire()
		{
			getListener().progressUpdated(getParam());
		}

		
		@Override
		public Listener<?> getTargetListener()
		{
			return RoutingListener.this;
		}
		
	}
	
	
	private class CalculationStarted
		extends Event
	{

		@Override
		public void doFire()
		{
			getListener().calculationStarted();
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return RoutingListener.this;
		}
		
	}
}
