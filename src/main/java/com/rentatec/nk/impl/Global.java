/*
 * Root object for creating kernel instances and releasing remote objects. createInstance sends the
 * kernel path and the client version. On a null reply it turns the message last stored through
 * setMessage into a typed exception. release() only queues an object id. The background thread
 * started in the constructor takes ids off that queue and sends one release call per id, so
 * callers of release() do not wait for the remote call.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Factory;
import com.rentatec.nk.iface.NK_INaviKernel;

import java.io.DataInputStream;
import java.io.IOException;

public class Global extends ObjectBase implements Runnable
{
	private String message;
	/**
	 * Both Functions are bound to this object, so query(arguments) targets it without passing it.
	 */
	private Function<NaviKernel> createInstance = new Function<NaviKernel>(this, 0, NaviKernel.factory);
	private Function<Null> release = new Function<Null>(this, 1, new Null());
	private java.util.LinkedList<Integer> garbage = new java.util.LinkedList<Integer>();
	private Thread thread = new Thread(this, "Global-GC");

	public Global(ClientControl controller)
	{
		super(controller);

		thread.start();
	}

	@Override
	public void run()
	{
		try
		{
			while (!thread.isInterrupted())
			{
				int id = 0;

				synchronized (garbage)
				{
					// After a wait the loop goes round again and rechecks; id stays 0 when nothing
					// was taken.
					if (garbage.isEmpty())
						garbage.wait();
					else
						id = garbage.remove();
				}

				// 0 doubles as the marker for nothing taken, so a queued id of 0 is dropped
				// without a call.
				if (id != 0)
				{
					ArgumentList arguments = new ArgumentList();

					arguments.add(id);

					release.query(arguments);
				}
			}
		}
		catch (InterruptedException e)
		{
			/* the collector thread was stopped */
		}
	}

	@Override
	public int getClassId()
	{
		return InterfaceId.IF_GLOBAL.ordinal();
	}

	public NK_INaviKernel createInstance(String kernelPath) throws NK_Factory.GenericException
	{
		ArgumentList arguments = new ArgumentList();

		arguments.add(kernelPath);
		arguments.add(Version.getVersion());

		NK_INaviKernel kernel = createInstance.query(arguments);

		if (kernel == null)
		{
			// Prefix examples: "E-2: no maps" becomes LackingMapsException("no maps"); a message
			// matching no prefix becomes GenericException with the full text.
			if (message == null)
				throw new NK_Factory.GenericException("Generic exception occurred");
			else if (message.startsWith("E-1: "))
				throw new NK_Factory.LackingDataException(message.substring(5));
			else if (message.startsWith("E-2: "))
				throw new NK_Factory.LackingMapsException(message.substring(5));
			else if (message.startsWith("E-3: RC="))
				throw new NK_Factory.RegistrationException(message.substring(5));
			else if (message.startsWith("E-4: "))
				throw new NK_Factory.IncompatibleDataException(message.substring(5));
			else if (message.startsWith("E-5: "))
				throw new NK_Factory.InconsistentMapsException(message.substring(5));
			else
				throw new NK_Factory.GenericException(message);
		}

		return kernel;
	}

	/**
	 * Queues the object's identifier for release by the collector thread.
	 */
	public void release(ObjectBase object)
	{
		synchronized (garbage)
		{
			// The id is read when release is called and queued in arrival order.
			garbage.add(object.getObjectId());
			garbage.notifyAll();
		}
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	private static class Null implements ResultFactory<Null>
	{
		@Override
		public Null create(ClientControl controller, DataInputStream stream) throws IOException
		{
			// The factory returns itself without reading the stream, so the release reply carries
			// nothing to decode.
			return this;
		}
	}
}
