/*
 * Proxy for a remote array. Elements are fetched one index at a time and kept in a local Vector,
 * which is sized from the remote count on first access.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IObjectArray;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class ObjectArray<T> extends ObjectBase implements NK_IObjectArray<T> {
	private Vector<T> objects;
	private Function<T> getArrayObject;
	private Function<Integer> getCount;
	private ResultFactory<? extends T> factory;
	
	public ObjectArray(ResultFactory<? extends T> factory) {
		this.factory = factory;
	}
	
	@Override
	public T getArrayObject(int index) {
		// Locking stops two threads from sizing the cache twice or fetching the same slot at once.
		synchronized (this) {
			if (objects == null) {
				objects = new Vector<T>();
				objects.setSize(getCount());
			}
			// An index outside 0..count-1 makes Vector.get throw. A null slot means "not fetched
			// yet", so a null element is fetched again on every call.
			T element = objects.get(index);
			if (element == null) {
				ArgumentList args = new ArgumentList();
				args.add(index);
				element = getArrayObject.query(args);
				objects.set(index, element);
			}
			return element;
		}
	}

	@Override
	public int getCount() {
		return getCount.get();
	}
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_OBJECTARRAY.ordinal();
	}

	@Override
	public void parse(DataInputStream stream) throws IOException {
		super.parse(stream);
		// Both functions are bound to this instance with local ids 0 and 1, and stay null until
		// parse runs.
		getArrayObject = new Function<T>(this, 0, factory);
		getCount = new Function<Integer>(this, 1, IntegerFactory.factory);
		getCount.initiate();
	}
}
