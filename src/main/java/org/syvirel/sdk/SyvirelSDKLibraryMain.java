package org.syvirel.sdk;

public class SyvirelSDKLibraryMain {

	/**
	 * dummy implementation - nothing to see here
	 *
	 * @throws CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The class does not implement Cloneable, so this always throws
		// CloneNotSupportedException.
		return super.clone();
	}
}
