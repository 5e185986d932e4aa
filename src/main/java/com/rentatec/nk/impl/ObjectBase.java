/*
 * Common base for client proxies. It holds the connection, the remote object id and a lazily
 * created ResultCache, and releases the remote object through the connection's global state on
 * discard or finalize.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ObjectBase {
	private ClientControl control;
	private int objectId;
	private ResultCache cache;
	
	public ObjectBase() {
	}

	public ObjectBase(ClientControl control) {
		this.control = control;
	}
	
	public void init(int objectId, ClientControl control) {
		this.objectId = objectId;
		this.control = control;
	}
	
	public void parse(DataInputStream stream) throws IOException {
	}
	
	public int getObjectId() {
		return objectId;
	}
	
	public int getUniqueId() {
		return getUniqueId(-1);
	}
	
	public int getUniqueId(int subId) {
		// With objectId 5, subId -1 gives 1280 and subId 0 gives 1281.
		assert -1 <= subId && subId < 0xff;
		return (objectId << 8) + subId + 1;
	}
	
	public ClientControl getControl() {
		assert control != null;
		return control;
	}
	
	public synchronized ResultCache getCache() {
		if (cache == null) {
			cache = new ResultCache();
		}
		return cache;
	}
	
	public abstract int getClassId();
	
	public void discard() {
		finalize();
		control = null;
	}
	
	@Override
	protected void finalize() {
		if (objectId != 0) {
			control.getGlobal().release(this);
		}
		// Zeroing the id means a finalize after discard skips the release, so the object is
		// released at most once.
		objectId = 0;
	}
}
