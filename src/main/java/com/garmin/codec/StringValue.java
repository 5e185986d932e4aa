package com.garmin.codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * In the value stream a string is 5 bytes: tag 3 and an int offset into the string table. The text
 * itself lives in the table.
 */
public final class StringValue extends Value
{
	private String  text;
	/**
	 * Byte offset of this string's entry, counted from its length prefix.
	 */
	private int 	index;
	
	
	@Override public final Object getValue ( ) { return this.text; }
		
    public StringValue(String value) { super((byte) 3); this.text = value; }
    public StringValue(byte[] payload) {
	    super(payload[0]);
	    this.index = ByteBuffer.wrap(payload, 1, payload.length - 1).getInt();
	}
	
	@Override
	public final int size( ) { return 5;	}
	
	@Override
	public final byte[] encode ( )
	{
		ByteBuffer retVal = ByteBuffer.allocate( 5 );
		
		retVal.put( (byte) 3 );
		retVal.putInt( this.index );
		
		return retVal.array( );
	}
	
	// Length-prefixed, NUL-terminated UTF-8 entry for the string table
	public final byte[] encodeString( ) throws UnsupportedEncodingException
	{
		// "ab" takes 2 length bytes, 2 text bytes and 1 NUL, so 5 bytes. The prefix holds 3
		// because it counts the NUL.
		ByteBuffer retVal = ByteBuffer.allocate( ( this.text.getBytes( "UTF-8" ).length + 2 + 1 ) );
    	retVal.putShort((short) (this.text.getBytes( "UTF-8" ).length + 1));
		retVal.put( this.text.getBytes( "UTF-8" ) );
		retVal.put( (byte)0 );
		return retVal.array( );
	}
	
	public final void setIndex ( int val ) { this.index = val; }
	
	public final String  getText ( ) { return this.text;  }
	public final void    setText ( String  val ) { this.text = val;  }
	public final int 	 getIndex( ) { return this.index; 		}
	
	/**
	 * hashCode and equals use only the text (equals uses the offset while no text is set), so
	 * equal text at different offsets is one key.
	 * StringTable relies on this to store each text once.
	 */
	@Override public final int hashCode( )
	{
		int retVal = 0;
		
		if( this.text != null )
			retVal += this.text.hashCode( );
	
		retVal += 445;
		
		return retVal;
	}
	
	@Override public final boolean equals( Object value )
	{
		if( ! ( value instanceof StringValue ) )
			return false;
		
		StringValue comp = (StringValue)value;
		
		if( this.text == null )
			return comp.text == null && comp.index == this.index;
		
		return 	this.text.equals( comp.text );
	}
}
