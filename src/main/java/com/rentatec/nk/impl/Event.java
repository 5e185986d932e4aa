/*
 * Base for listener notifications: fire() locks the target listener and calls doFire only while
 * that listener reports valid, returning whether it ran. The id is stored for Traceable.getId.
 */
package com.rentatec.nk.impl;

public abstract class Event implements Traceable
{
	abstract public void doFire();

	abstract public Listener<?> getTargetListener();

	private int eventId;

	public boolean fire()
	{
		Listener<?> listener;
		boolean valid = false;

		listener = getTargetListener();

		synchronized (listener)
		{
			if (listener.isValid())
			{
				doFire();

				valid = true;
			}
		}

		return valid;
	}

	public void setId(int eventId)
	{
		this.eventId = eventId;
	}

	@Override
	public int getId()
	{
		return eventId;
	}
}
