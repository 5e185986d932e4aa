/*
 * Skips one header byte, reads the object id, and builds a proxy only when that id is nonzero.
 * Otherwise it returns null.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ObjectFactory<T extends ObjectBase> implements ResultFactory<T> {
	@Override
	public T create(ClientControl control, DataInputStream stream) throws IOException {
		stream.readByte();
		int objectId = stream.readInt();
		T instance = null;
		if (objectId != 0) {
			instance = create();
			// init runs before parse, so parse sees the object id and connection already set.
			instance.init(objectId, control);
			instance.parse(stream);
		}
		return instance;
	}
	
	public abstract T create();
}
