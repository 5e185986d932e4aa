/*
 * Represents a map with type byte 11. Its encoding is a header of the tag and an entry count, and
 * the keys and values follow it as alternating values in the stream. Built maps wrap each Java key
 * and value. Decoded maps record only the count, and ValueList then pulls key and value pairs into
 * entries.
 */
package com.garmin.codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapValue extends Value implements ChildContainer
{
	/**
	 * Keys are compared through Value.equals and hashCode, that is, by their Java values. Wrapped
	 * keys that are equal collapse into one entry, and iteration follows hash order.
	 */
	private HashMap<Value<?>, Value<?>> entries = new HashMap<Value<?>, Value<?>>(); 
	private int count;
	
	@Override public final Object getValue ( ) { return this.entries; }
	
	public MapValue( HashMap<Object, Object> value )
	{
		super((byte) 11);
		for (Map.Entry<Object,Object>i : value.entrySet()) {
			Object k = i.getKey();
			Object v = i.getValue();
			this.entries.put(Value.wrap(k), Value.wrap(v));
		}
	}
	
	public MapValue(byte[] payload) throws UnsupportedEncodingException {
		super(payload[0]);
		// Only the entry count is read here; entries stays empty until ValueList fills it.
		this.count = ByteBuffer.wrap(payload, 1, 4).getInt();
	}
	
	@Override
	public final int size( ) {
		// Five header bytes plus every key and value. For example, one int key mapped to a boolean
		// gives 5 + 5 + 2 = 12.
		int retVal=5;
		for (Map.Entry<Value<?>, Value<?>>i : this.entries.entrySet()) {
			retVal = retVal + i.getKey().size() + i.getValue().size();
		}
		return retVal;
	}
	
	@Override
	public final byte[] encode ( )
	{
		// Only the header is emitted; ValueList.toBytes appends the children taken from
		// getChildren.
		ByteBuffer retVal = ByteBuffer.allocate( 5 );
		
		retVal.put( (byte) 11 );
		retVal.putInt( this.entries.size() );
		
		return retVal.array( );
	}
	
	public final HashMap<Value<?>,Value<?>> getMap       ( ) { return this.entries; }
	public final HashMap<Value<?>,Value<?>> getEntryMap  ( ) { return this.entries; }
	
	@Override
	public final List<Value<?>> getChildren		( )
	{
		// Builds a fresh list each call in the order key, value, key, value, following the map's
		// iteration order. The decoder reads pairs back in this order. Adding to the returned list
		// does not change the map.
		List<Value<?>> items = new ArrayList <Value<?>>( );
		
		for( Map.Entry<Value<?>, Value<?>> values : this.entries.entrySet() )
		{
			items.add( values.getKey  () );
			items.add( values.getValue() );
		}
		
		return items;
	}
		
	public final int getCount( ) { return this.count; }
}
