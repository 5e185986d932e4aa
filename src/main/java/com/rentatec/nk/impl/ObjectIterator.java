/*
 * Proxy for a remote iterator. next and rewind go through functions bound to this instance, and
 * elements are built by the factory given to the constructor.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IObjectIterator;

import java.io.DataInputStream;
import java.io.IOException;

public class ObjectIterator<T> extends ObjectBase implements NK_IObjectIterator<T> {
	private ResultFactory<? extends T> factory;
	private Function<T> next;
	private Function<Boolean> rewind;
	
	public ObjectIterator(ResultFactory<? extends T> factory) {
		this.factory = factory;
	}

	@Override
	public int getClassId() {
		return InterfaceId.IF_OBJECTITERATOR.ordinal();
	}

	@Override
	public T next() {
		return next.query();
	}

	@Override
	public boolean rewind() {
		return rewind.query();
	}

	@Override
	public void parse(DataInputStream stream) throws IOException {
		super.parse(stream);
		// These stay null until parse runs, so next and rewind need an instance built through
		// ObjectFactory.
		next = new Function<T>(this, 0, factory);
		rewind = new Function<Boolean>(this, 1, BooleanFactory.factory);
	}
}
