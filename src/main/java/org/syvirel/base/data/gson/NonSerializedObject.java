/*
 * Wraps one value of any type in a final field, fixed at construction and read back through
 * getObject.
 */
package org.syvirel.base.data.gson;

public final class NonSerializedObject<T> {
	
	private final T mObject;
	
	public NonSerializedObject ( T t) {
		this.mObject = t;
	}
	
	public final T getObject() {
		return mObject;
	}
}
