/*
 * Implemented by collection values so that encoding and decoding can reach their nested child
 * values.
 */
package com.garmin.codec;

import java.util.List;

public interface ChildContainer
{
	public List<Value<?>> getChildren( );
}
