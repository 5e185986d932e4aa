/*
 * Holds the pending reply of one remote call. getResult blocks until onReturn decodes the reply
 * with the factory; a null factory marks the result as ready.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class Query<T> {

	private T result;

	private ResultFactory<? extends T> factory;

	public Query(ResultFactory<? extends T> creator) {
		factory = creator;
	}

	public synchronized T getResult() {
		try {
			// The loop guards against spurious wakeups. An interrupt ends the wait early and
			// returns the current result, which is null if no reply has arrived.
			while (null != factory) {
				wait();
			}
		} catch (InterruptedException e) {
		}
		return result;
	}

	public synchronized void onReturn(ClientControl control, DataInputStream in) throws IOException {
		assert null != factory;
		result = factory.create(control, in);
		factory = null;
		notify();
	}

}
