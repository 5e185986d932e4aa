/*
 * Wraps a boolean as a value with type byte 9, encoded as two bytes: the tag, then 1 for true or 0
 * for false.
 */
package com.garmin.codec;

import java.nio.ByteBuffer;

public final class BooleanValue extends Value
{
	private boolean value;
	
	@Override public final Object getValue ( ) { return new Boolean( this.value ); }
	
	public BooleanValue( boolean value	) { super( (byte) 9 ); this.value = value;	}
	
	public BooleanValue(byte[] payload) {
		super(payload[0]);
		// The byte after the tag is read as signed, so only 1 to 127 decode as true.
		this.value = (ByteBuffer.wrap(payload, 1, payload.length - 1).get() > 0);		
	}
	
	
	@Override
	public final int size( ) { return 2;	}
	
	@Override
	public final byte[] encode ( )
	{		
		return new byte[] { 9, (byte) (this.value ? 1 : 0) };
	}
}
