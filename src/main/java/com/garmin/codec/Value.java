/*
 * Base of all wrapped values. Each subtype supplies its type byte, its Java value, its encoded
 * size and its own encoded bytes. wrap maps plain Java objects to subtypes, and equality and
 * hashing go through the Java value, so values can be map keys.
 */
package com.garmin.codec;

import java.util.HashMap;
import java.util.List;

public abstract class Value<T>
{	
	/**
	 * Tag byte that the decoder switches on to choose a subtype.
	 */
	public byte type;
	
	public abstract T getValue ( );
	public abstract int size();
	public abstract byte[] encode();
	
	@SuppressWarnings({ "rawtypes", "unchecked"})
	public static <T> Value<?> wrap( T value ) {
		if (value instanceof Value<?>) {
			return (Value<?>)value;
		} else if (value instanceof Integer) {
			return new IntValue(((Integer)value).intValue());
		} else if (value instanceof Float) {
			return new FloatValue(((Float)value).floatValue());
		} else if (value instanceof Double) {
			// Double and Long are narrowed to float and can lose precision. For example, Long
			// 16777217 becomes 16777216.0f.
			return new FloatValue(new Float(((Double)value).floatValue()));
		} else if (value instanceof Long) {
			return new FloatValue(new Float(((Long)value).floatValue()));
		} else if (value instanceof String) {
			return new StringValue(((String)value));
		} else if (value instanceof List) {
			return new ListValue((List<Object>)value);
		} else if (value instanceof Boolean) {
			return new BooleanValue(((Boolean)value).booleanValue());
		} else if (value instanceof HashMap) {
			return new MapValue((HashMap<Object,Object>)value);
		} else {
			// null and any unlisted type, including maps that are not HashMaps, fall through to
			// here.
			return new NullValue((byte) 0);
		}
	}
	
	public Value(byte type){
		this.type = type;
	}
	
	@Override public boolean equals( Object val ) {
		if( ! ( val instanceof Value<?> ) )
			return false;
		
		Value<?> comp = (Value<?>)val;
		
		// Compares Java values, so IntValue(1) is not equal to FloatValue(1.0f), because an
		// Integer never equals a Float.
		return 	comp.getValue().equals( this.getValue( ) );
	}

	@Override public int hashCode( ) {
		// Matches equals by hashing the same Java value.
		return this.getValue( ).hashCode( );
	}
}
