/*
 * Fires events held in an EventManager. processEvent removes and fires the event with one id, or
 * returns false if none is pending. processAllEvents keeps removing and firing until none remain.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_INotifier;

public class Notifier implements NK_INotifier {
	private EventManager events;
	
	public Notifier(EventManager events) {
		this.events = events;
	}
	
	@Override
	public boolean processEvent(int eventId) {
		Event event = events.remove(eventId);
		if (event == null) return false;
		else {
			event.fire();
			return true;
		}
	}

	@Override
	public void processAllEvents() {
		Event event = events.remove();
		while (event != null) {
			event.fire();
			event = events.remove();
		}
	}

	@Override
	public int getClassId() {
		return 0;
	}

	@Override
	public int getObjectId() {
		return 0;
	}

	@Override
	public void discard() {
		// do nothing
	}
}
