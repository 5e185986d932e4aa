/*
 * Represents a list with type byte 5. Its own encoding is only a header of the tag and an element
 * count, and the elements follow it separately in the stream. Lists built for encoding wrap each
 * Java element. Decoded lists record only the count, and ValueList then pulls that many following
 * values into items.
 */
package com.garmin.codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class ListValue extends Value implements ChildContainer
{
	private List<Value<?>> items = new ArrayList<Value<?>>(); 
	/**
	 * Set only when decoding; stays 0 for lists built from Java objects.
	 */
	private int	 								  count;
	
	@Override public final Object getValue ( ) { return this.items; }
	
	public					   <T> ListValue(List<T> items		                                  ) {
		super((byte) 5);
		for (T v : items) {
			this.items.add(Value.wrap(v));
		}
	}
	
	public ListValue(byte[] payload) throws UnsupportedEncodingException {
		super(payload[0]);
		// Only the count is read here, so items starts empty until ValueList fills it.
		this.count = ByteBuffer.wrap(payload, 1, 4).getInt();
	}
	
	@Override
	public final int size( ) {
		// Counts the whole subtree. For example, a list of two ints gives 5 + 5 + 5 = 15.
		int retVal=5;
		for (Value<?> v : this.items) {
			retVal += v.size();
		}
		return retVal;
	}
	
	@Override
	public final byte[] encode ( )
	{
		ByteBuffer retVal = ByteBuffer.allocate( 5 );
		
		retVal.put( (byte) 5 );
		// Writes the current number of items, not the count field.
		retVal.putInt( this.items.size() );
		
		return retVal.array( );
	}
	
	/**
	 * All three accessors return the same live list, so additions through any of them show up when
	 * encoding.
	 */
	public final List<Value<?>> getItems   ( ) { return this.items; }
	public final List<Value<?>> getElements( ) { return this.items; }
	@Override
	public final List<Value<?>> getChildren( ) { return this.items; }
	public final int getCount( ) { return this.count; }
	
}
