package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Thread that turns listener notifications into events. Events are either fired here in arrival
 * order or queued for the client to take.
 */
public class EventManager extends Thread
{
	/**
	 * List of events that are not synchronized; they are fired
	 * one by one by this thread and acknowledged afterwards.
	 */
	private LinkedList<Event> internal = new LinkedList<Event>();

	/**
	 * List of synchronized events, with the oldest event at the head of the list.
	 * These events are acknowledged when added and taken out through {@link #remove()}.
	 */
	private LinkedList<Event> external = new LinkedList<Event>();

	/**
	 * Identifier given to the next synchronized event.
	 */
	private int eventId;

	/**
	 * Default event synchronization constructor.
	 *
	 * @param out stream used to acknowledge events
	 */
	public EventManager(DataOutputStream out)
	{
		super("EventManager");

		this.out = out;
	}

	/**
	 * Main event handling loop that handles incoming
	 * client application notifications.
	 */
	@Override
	public void run()
	{
		while (!isInterrupted())
		{
			Event event = getEvent();

			if (event != null)
			{
				// The result of fire is ignored, so the event is acknowledged even if the listener
				// was no longer valid.
				event.fire();

				acknowledge(event);
			}
		}
	}

	public synchronized void add(ClientControl controller, DataInputStream stream) throws IOException
	{
		// Stream layout: the listener id as an int, followed by that listener's own event data.
		Listener<?> listener = controller.getListener(stream.readInt());

		Event event = listener.createEvent(controller, stream);

		// Synchronized events get the next id and are acknowledged at once. All others wait for
		// this thread and are acknowledged after firing.
		if (listener.synchronize(controller, eventId))
		{
			event.setId(eventId++);
			external.add(event);

			acknowledge(event);
		}
		else
		{
			internal.add(event);

			// Wakes the run loop if it is waiting in getEvent.
			notifyAll();
		}
	}

	public synchronized Event remove()
	{
		return (external.remove());
	}

	public synchronized Event remove(int id)
	{
		return (external.remove(id));
	}

	/**
	 * Simple callback acknowledging event execution.
	 */
	private void acknowledge(Event event)
	{
		// Locks on out so that acknowledgements from run and from add never interleave their three
		// ints. Write failures are ignored.
		synchronized (out)
		{
			try
			{
				out.writeInt(8);
				out.writeInt(0);
				out.writeInt(event.getTargetListener().getListenerId());
				out.flush();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Takes the next internal event, or waits for one
	 * to arrive and returns null.
	 */
	private synchronized Event getEvent()
	{
		try
		{
			Event event = internal.remove();

			if (event != null)
				return event;

			wait();
		}
		catch (InterruptedException e)
		{
			// Sets the interrupt flag again so the run loop ends.
			interrupt();
		}

		return null;
	}

	private DataOutputStream out;
}
