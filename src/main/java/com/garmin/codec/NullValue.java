/*
 * Stands for null or any unsupported object, encoded as one zero byte with type 0.
 */
package com.garmin.codec;

public final class NullValue extends Value<Object>
{	
	public NullValue( )						{ super( (byte) 0 ); }
	/**
	 * The argument is ignored.
	 */
	public NullValue( byte type ) 			{ super( (byte) 0 ); }
	
	@Override
	public final int size( ) { return 1;	}
	
	@Override
	public final byte[] encode ( ) { return new byte[1]; }
	
	@Override public final Object getValue ( ) { return null; }
}
