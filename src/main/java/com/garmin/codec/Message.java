/*
 * Lays out a whole message. An optional string table section, tagged -1412584499 and followed by
 * its length, comes first. Then a root section, tagged -629482886 and followed by its length,
 * holds the flat stream of values. To build a message, call add for each value and then toBytes.
 * To parse one, use the byte constructor, which splits the sections and decodes the root against
 * the table.
 */
package com.garmin.codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Message 
{
    private StringTable strings;
    private ValueList  root;
    
    public Message( )    
    {
    	this.strings  = new StringTable( );
        this.root     = new ValueList  ( );
    }
    
    public Message( byte[] payload ) throws UnsupportedEncodingException 
    {    	
    	// Stays 0 when the first int is not the string table tag, and the payload is then read as
    	// starting with the root section.
    	int stringsSize = 0;
    	
    	ByteBuffer bb = ByteBuffer.wrap(payload);
    	
    	int identifier =  bb.getInt();
    	
    	// Tag of the string table section
    	if (identifier == -1412584499) {
	    	stringsSize = bb.getInt();
    	}

    	// The table must fit after its 8-byte header. For example, a 20-byte payload allows at
    	// most 12.
    	if (stringsSize < 0 || stringsSize > payload.length - 8) {
    		throw new IllegalArgumentException("Invalid string table size " + stringsSize);
    	}

    	// With no table, strings stays null here, and ValueList then leaves string texts unset.
    	if (stringsSize > 0) {
    		this.strings = new StringTable(Arrays.copyOfRange(payload, 8, stringsSize+8));
    	}
    	
    	int rootOffset = stringsSize + 8;
    	
    	if (stringsSize == 0) {
    		// The strings section is empty, we are looking at the root right off the bat
    		rootOffset = 0;
    	}
    	
    	// Needs at least 8 bytes at rootOffset, or wrap throws IndexOutOfBoundsException.
    	ByteBuffer root_bb = ByteBuffer.wrap(payload, rootOffset, 8);
    	
    	// Skip the root section tag
    	root_bb.getInt();
    	// The root tag is read but never checked.
    	int rootSize = root_bb.getInt();
    	
    	if (rootSize < 0 || rootSize > payload.length - rootOffset - 8) {
    		throw new IllegalArgumentException("Invalid root size " + rootSize);
    	}
    	
    	// Decodes only the declared root bytes, so any trailing bytes are ignored.
    	this.root = new ValueList(Arrays.copyOfRange(payload, rootOffset+8, rootOffset+8+rootSize), this.strings);
    	
    	// Gives a parsed message without a string table an empty one, so later add and toBytes
    	// calls can use it.
    	if (this.strings == null) {
    		this.strings = new StringTable( );
    	}
    }
    
    public         final void     add   ( Value<?> value ) throws UnsupportedEncodingException
    { 
    	// The root list adds the value's size to its byte length, which toBytes relies on to size
    	// its buffer.
    	this.root.addValue( value );
    	this.assignStringIndexes(value);
    }
    
	@SuppressWarnings("rawtypes")
	private void assignStringIndexes(Value val) throws UnsupportedEncodingException {
		if (val instanceof StringValue) {
			int index = this.strings.addString((StringValue)val);
			((StringValue)val).setIndex(index);
		} else if (val instanceof ListValue) {
			for (Object v : ((ListValue)val).getElements()) {
				this.assignStringIndexes((Value)v);
			}
		} else if (val instanceof MapValue) {
			HashMap<Value<?>, Value<?>> entries = ((MapValue)val).getEntryMap();
			for (Map.Entry<Value<?>, Value<?>> entry : entries.entrySet()) {
				this.assignStringIndexes(entry.getKey());
				this.assignStringIndexes(entry.getValue());
			}
		}
		return;
	}
	
    public          final byte[]        toBytes ( ) throws Exception
    {
    	byte[] s = this.strings.toBytes();
    	byte[] r = this.root.toBytes();
    	// With a table, both sections carry 8 header bytes. For example, 6 string bytes and 5 root
    	// bytes give 6 + 8 + 4 + 4 + 5 = 27.
    	int    t = s.length > 0 ? s.length + 8 + 4 + 4 + r.length : r.length + 8;
    	
        ByteBuffer message = ByteBuffer.allocate                                     ( t );
        
        // The string section is written only when non-empty, and the parser treats a missing tag
        // as no table.
        if (s.length > 0) {
            message.putInt( -1412584499 );
            message.putInt( s.length        );
            message.put( s );
        }

        message.putInt( -629482886       );
        message.putInt( r.length              );
        message.put( r      );
        
        return          message.array         (       );
    }
    
    /**
     * Returns the live root list, not a copy.
     */
    public                            final List<Value<?>>         getValues       ( ) { return this.root;   }
}
