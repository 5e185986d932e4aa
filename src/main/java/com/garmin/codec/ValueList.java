package com.garmin.codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Flat list of top-level values. Elements of lists and maps hang off their parent collection, not
 * off this list. byteLength and size() count the whole tree.
 */
public final class ValueList extends ArrayList
{
	/**
	 * Sum of size() of each value when it was added. toBytes allocates exactly this many bytes.
	 */
	private int byteLength;
	private LinkedList<Value<?>> outQueue;
	private LinkedList<Value<?>> pendingQueue;
	private LinkedList<Value<?>> deferredQueue;
	
	/**
	 * Routes through addValue so byteLength stays in step. Passing a non-Value throws
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked") @Override public final boolean add								(Object val ) { return this.addValue((Value<?>) val); }	
	
	/**
	 * Builder form: values are added later and written out with toBytes.
	 */
	public ValueList( )
	{
		this.outQueue = new LinkedList<Value<?>>( );
	}
	
	/**
	 * Parses a value stream. Each value starts with a one-byte type tag, and collections are
	 * followed by their elements as separate values.
	 */
	@SuppressWarnings("rawtypes")
	public ValueList(byte[] payload, StringTable strings) throws UnsupportedEncodingException
	{
		this.outQueue      = new LinkedList<Value<?>>( );
		this.pendingQueue  = new LinkedList<Value<?>>( );
		this.deferredQueue = new LinkedList<Value<?>>( );

		Value val = null;
			
		int i = 0;
		while (i < payload.length) {
			
			// Pass in a byte array starting at our current stream
			// position to the value constructor, then ask the value for
			// the number of bytes it consumed and increment the stream.
			
			byte[] valuePayload = Arrays.copyOfRange(payload, i, payload.length);
			
			// Tags are 0 null, 1 int, 2 float, 3 string, 5 list, 9 boolean and 11 map. Any other
			// tag is rejected.
			switch (valuePayload[0])
				{
			case 0	:	val = new NullValue		(            ); break;
			case 1	:	val = new IntValue		(valuePayload); break;
			case 2	:	val = new FloatValue	(valuePayload); break;
			case 3	:	val = new StringValue	(valuePayload); break;
			// List and map constructors read only the 5-byte header (tag and count). Their
			// elements follow in the stream as separate entries.
			case 5 	:	val = new ListValue		(valuePayload); break;  
			case 9	:	val = new BooleanValue	(valuePayload); break;
			case 11 	:	val = new MapValue		(valuePayload); break;  
			default:
				throw new IllegalArgumentException("Unknown value type " + valuePayload[0]);
				}
			
			// Every value, including collection elements, is queued in stream order.
			// resolvePending relies on that order to hand elements to their parent.
			this.pendingQueue.add(val);
			
			// Apply strings to the value as we build it.
			
			if (strings != null && val instanceof StringValue) {
				this.applyStrings(val, strings);
			}
			
			// A list or map has no children yet, so size() is just its 5-byte header. Ints and
			// floats advance 5, booleans 2, nulls 1.
			i += val.size();
		}
		
		// The message contains a set of pending values that need to wire-up
		// to their children. This requires that we process these objects in the
		// correct hierarchy i.e. top-down. This logic is in the
		// "resolvePending" flow, which goes until the queue is cleared
		// and hands nested collections to "resolveDeferred" along the way.
		//
		// The way this works is, we pass it a list, find its 
		// immediate children, add them, assign them their
		// elements, and then if we find any of them need their own
		// children, place them in the deferred queue
		
		this.resolvePending();
	}
	
	/**
	 * A collection pulls its elements off the front of the same queue. Only values no collection
	 * claims become top-level entries. Stream [list count 2, int 1, int 2, int 3] yields the list
	 * <1, 2>, then 3.
	 */
	private void resolvePending( ) {
		Value<?> val = null;

		while ((val = this.pendingQueue.poll()) != null) {		
			if (val instanceof ListValue) {
				this.resolveList((ListValue)val);
			} else if (val instanceof MapValue) {
				this.resolveMap((MapValue)val);
			}  
			
			// Added after resolving, so size() and byteLength include all of the children.
			this.addValue(val);
		}
	}
	
	// This flow looks for the immediate children of a collection (list or map)
	// to see if they themselves have children. Think nested lists for example,
	// <1, <2, 3>>
	// In this case I need to process the list at top, but not for the 1, so
	// I would queue <2, 3> up to be furhter up in the object graph. This continued on
	// untill I have wired up all my elements.
	//
	// <1, <2, <3, 4>, 5>, 6>, <3, 6>>
	//
	// 1. I will process the outer list with <1 ...> and 6, <3, 6>
	// 2. From <1 ...> I queue up <2, <3, 4> 5> and from <3, 6> nothing is queued
	// 3. I process <2, <3, 4> 5> and queue up <3, 4>
	// 4. I process <3,4> and finally unpack all queued lists
	
	private void resolveDeferred( ) {
		Value<?> val = null;

		while ((val = this.deferredQueue.poll()) != null) {		
			if (val instanceof ListValue) {
				this.resolveList((ListValue)val);
			} else if (val instanceof MapValue) {
				this.resolveMap((MapValue)val);
			}  
		}
	}
	
	private void queueDeferred( Value<?> val ) {
		this.deferredQueue.add(val);
	}
	
	/**
	 * Takes the next getCount() pending values as elements. A count that is negative or larger
	 * than what remains throws, instead of adding nulls.
	 */
	private void resolveList(ListValue val) {
		
		// Pull <val.count> elements from the pending queue
		
		if (val.getCount() < 0 || val.getCount() > this.pendingQueue.size()) {
			throw new IllegalArgumentException("Invalid list element count " + val.getCount());
		}
		
		for (int i = 0; i < val.getCount(); i++) {
			val.getChildren().add(this.pendingQueue.poll());
		}
		
		// The items we pulled in may be lists themselves. If so
		// they will need to wire up their children, but in order
		// for this to work, the child of a list must be registered
		// as a child of its parent and we need to fire off top-down
		// processing. 
		//
		// For this reason, we scan this list to work out which
		// children need a processing pass and queue them up.
		
		for (Value v : val.getChildren()) {
			// Only collections are deferred; scalar children are already complete.
			if (v instanceof ChildContainer) {
				this.queueDeferred(v);
			}
		}
		
		this.resolveDeferred( );
		
		return;
	}
	
	/**
	 * Takes getCount() key/value pairs, so 2 * count pending values. The long cast stops a count
	 * of 1,073,741,824 from doubling to a negative int.
	 */
	private void resolveMap(MapValue val) {
		// Pull <val.count> elements from the pending queue
		
		if (val.getCount() < 0 || (long) val.getCount() * 2 > this.pendingQueue.size()) {
			throw new IllegalArgumentException("Invalid map entry count " + val.getCount());
		}
		
		LinkedList<Map.Entry<Value<?>, Value<?>>> pulled = new LinkedList<Map.Entry<Value<?>, Value<?>>>( );
		
		for (int i = 0; i < val.getCount(); i++) {
			Value k = this.pendingQueue.poll();
			Value v = this.pendingQueue.poll();
			pulled.add(new AbstractMap.SimpleEntry<Value<?>, Value<?>>(k, v));
			// Keys go into a HashMap, so a repeated key keeps only its last value.
			val.getEntryMap().put(k,  v);
		}
		
		// The items we pulled in may be lists themselves. If so
		// they will need to wire up their children, but in order
		// for this to work, the child of a list must be registered
		// as a child of its parent and we need to fire off top-down
		// processing. 
		//
		// For this reason, we scan this list to work out which
		// children need a processing pass and queue them up.
		
		for (Map.Entry<Value<?>, Value<?>> item : pulled) {
			if (item.getKey() instanceof ChildContainer) {
				this.queueDeferred(item.getKey());
			}			
			
			if (item.getValue() instanceof ChildContainer) {
				this.queueDeferred(item.getValue());
			}
		}
		
		this.resolveDeferred( );
		
		return;
	}
	
	/**
	 * byteLength grows by size() as measured now. Children added to a container later are not
	 * counted. An exception from size() is swallowed and leaves the length unchanged.
	 */
	public final boolean addValue( Value<?> value )
	{
		boolean retVal = super.add( value );
		
		if (retVal) {
			try {
				this.byteLength += value.size();
			}
			catch( Exception e ) {
				
			}
		}
		
		return retVal;
	}
	
	/**
	 * Writes the tree breadth-first. A container's encode() gives only its header, and its
	 * children join the end of the queue. Example: list <1, true> gives 5 + 5 + 2 = 12 bytes.
	 */
	public final byte[] toBytes( ) throws Exception
	{
		// Cleared first, so repeated calls start from the top-level values again.
		this.outQueue.clear();
		this.outQueue.addAll( this );
		
		ByteBuffer list = ByteBuffer.allocate( this.byteLength );
		
		Value<?> val = null;
		
		while( ( val = this.outQueue.poll() ) != null )
		{
			list.put( val.encode() );
			
			if( val instanceof ChildContainer )
				this.outQueue.addAll( ((ChildContainer)val).getChildren() );
		}
		
		return list.array( );
	}
	
	@SuppressWarnings("rawtypes")
	private void applyStrings(Value val, StringTable strings) {
		if (val instanceof StringValue) {
			HashMap<Integer, String> stringTable = strings.getOffsets();
			((StringValue)val).setText(stringTable.get(((StringValue)val).getIndex()));
		} else if (val instanceof ListValue) {
			for (Object v : ((ListValue)val).getElements()) {
				this.applyStrings((Value)v, strings);
			}
		} else if (val instanceof MapValue) {
			HashMap<Value<?>, Value<?>> entries = ((MapValue)val).getEntryMap();
			for (Map.Entry<Value<?>, Value<?>> entry : entries.entrySet()) {
				this.applyStrings(entry.getKey(), strings);
				this.applyStrings(entry.getValue(), strings);
			}
		}
	}
}
