package org.syvirel.base;

import java.io.Serializable;

import org.syvirel.common.util.Utils;

/**
 * Root of the data classes: serializable and cloneable. Two objects are equal at this level when
 * they are of the same class; subclasses compare their own fields on top.
 */
public class SyvirelCommonBase implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	protected final String TAG = Utils.getTag(this);

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}
}
