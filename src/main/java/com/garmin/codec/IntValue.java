/*
 * Wraps a 32-bit int as a value with type byte 1, encoded as five bytes: the tag, then the
 * big-endian int.
 */
package com.garmin.codec;

import java.nio.ByteBuffer;

public final class IntValue extends Value
{
	private int value;
	
	@Override public final Object getValue ( ) { return new Integer( this.value ); }
	
	public IntValue( int value	  ) { super( (byte) 1 ); this.value = value;	}
	public IntValue(byte[] payload) {
		super(payload[0]);
		this.value = ByteBuffer.wrap(payload, 1, payload.length - 1).getInt();		
	}
	@Override
	public final int size( ) { return 5;	}
	
	@Override
	public final byte[] encode ( )
	{
		ByteBuffer retVal = ByteBuffer.allocate( 5 );
		
		// Writes the stored type, which for a decoded value is payload[0]; the decoder routes only
		// tag 1 here.
		retVal.put( this.type );
		retVal.putInt( this.value );
		
		return retVal.array( );
	}
}
