/*
 * Turns drawing notifications read from a stream into events for the wrapped NK_IDrawingListener.
 * A leading int selects the kind: 0 is drawing started, 1 is drawing finished. A finished event
 * carries a DrawingResult decoded with the factory given at construction. Both event kinds target
 * this listener, so Event.fire delivers them only while it is valid.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDrawingListener;

import java.io.DataInputStream;
import java.io.IOException;

public class DrawingListener extends Listener<NK_IDrawingListener>
{
	private class DrawingFinished extends ParamEvent<DrawingResult>
	{
		public DrawingFinished(DrawingResult result)
		{
			super(result);
		}

		@Override
		public void doFire()
		{
			getListener().drawingFinished(getParam());
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return DrawingListener.this;
		}

		@Override
		public boolean fire()
		{
			// A non-null result is cached before the valid-listener check and delivery in
			// super.fire; a null result is passed on uncached.
			DrawingResult result = getParam();

			if (result != null)
				result.cache();

			return super.fire();
		}
	}

	private class DrawingStarted extends Event
	{
		@Override
		public void doFire()
		{
			getListener().drawingStarted();
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return DrawingListener.this;
		}
	}

	private ResultFactory<DrawingResult> factory;

	public DrawingListener(int id, NK_IDrawingListener listener, ResultFactory<DrawingResult> factory)
	{
		super(id, listener);

		this.factory = factory;
	}

	@Override
	public Event createEvent(ClientControl controller, DataInputStream stream) throws IOException
	{
		Event event = null;

		// Any code other than 0 or 1 leaves event null, and null is what the caller gets.
		switch (stream.readInt())
		{
			case 0:
				event = new DrawingStarted();
			break;
			case 1:
				event = new DrawingFinished(factory.create(controller, stream));
			break;
		}

		return event;
	}
}
