/*
 * Wraps a 32-bit float as a value with type byte 2, encoded as five bytes: the tag, then four
 * big-endian IEEE 754 bytes.
 */
package com.garmin.codec;

import java.nio.ByteBuffer;

public final class FloatValue extends Value
{
	private float value;
	
	@Override public final Object getValue ( ) { return new Float( this.value ); }
	
	public FloatValue( float value	) { super( (byte) 2 ); this.value = value; }
	public FloatValue(byte[] payload) {
		super(payload[0]);
		// The four bytes after the tag are read in ByteBuffer's default big-endian order, which
		// matches encode.
		this.value = ByteBuffer.wrap(payload, 1, payload.length - 1).getFloat();		
	}
	@Override
	public final int size( ) { return 5;	}
	
	@Override
	public final byte[] encode ( )
	{
		ByteBuffer retVal = ByteBuffer.allocate( 5 );
		
		retVal.put( (byte) 2 );
		retVal.putFloat( this.value );
		
		return retVal.array( );
	}
}
