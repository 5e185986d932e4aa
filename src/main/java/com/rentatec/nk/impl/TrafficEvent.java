/*
 * Represents a traffic event whose description is read through a query on descriptor 0.
 * arrayFactory creates an ObjectArray that builds its elements with factory, for results that are
 * lists of events.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ITrafficEvent;

public class TrafficEvent extends ObjectBase implements NK_ITrafficEvent {
	private static class Factory extends ObjectFactory<TrafficEvent> {
		@Override
		public TrafficEvent create() {
			return new TrafficEvent();
		}
	};

	public static ResultFactory<TrafficEvent> factory = new Factory();

	private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ITrafficEvent>> {
		@Override
		public ObjectArray<NK_ITrafficEvent> create() {
			return new ObjectArray<NK_ITrafficEvent>(factory);
		}
	};

	public static ResultFactory<ObjectArray<NK_ITrafficEvent>> arrayFactory = new ArrayFactory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_TRAFFICEVENT.ordinal();
	}

	private static Method<String> getDescription = new Method<String>(0, StringFactory.factory);

	@Override
	public String getDescription() {
		return getDescription.query(this);
	}
}
