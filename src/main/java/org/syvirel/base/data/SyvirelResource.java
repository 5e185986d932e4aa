package org.syvirel.base.data;

import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;

/**
 * Marks a class as being a resource.
 */
public interface SyvirelResource {

	/**
	 * The element type and resource key together identify the resource.
	 */
	public SyvirelElementType getElementType();
	public SyvirelResourceKey getElementResourceKey();
}
