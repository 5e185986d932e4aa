/*
 * Per-object memo of argument-free call results, held in a Vector indexed by call id.
 */
package com.rentatec.nk.impl;

import java.util.Vector;

public class ResultCache extends Vector<Object> {

	/**
	 * Sentinel stored for null results, so that a cached null is told apart from an empty slot and
	 * is not queried again.
	 */
	private static Object nullIndicator = new Object();

	synchronized public <T> T query(ObjectBase object, Method<T> method) {
		T result = null;
		int id = method.getId();
		Object value = null;
		if (id < size()) {
			value = get(id);
		}
		else {
			// Growing to id + 1 fills the new slots with null. For example, id 4 on an empty cache
			// gives size 5.
			setSize(id + 1);
		}
		if (null != value) {
			if (value != nullIndicator) {
				result = (T)value;
			}
		}
		else {
			result = method.query(object, null);
			set(id, null != result ? result : nullIndicator);
		}
		return result;
	}

}
