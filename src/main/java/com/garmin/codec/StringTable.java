/*
 * Holds the distinct strings of a message and writes them as consecutive entries, each a two-byte
 * length, then UTF-8 text, then a zero byte. A StringValue refers to an entry by its byte offset
 * in the table. When encoding, addString fills the list and toBytes writes it. When decoding, the
 * byte constructor instead fills offsets, mapping each entry's start offset to its text, and
 * leaves the list empty.
 */
package com.garmin.codec;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class StringTable extends ArrayList< StringValue >
{
	/**
	 * Sum of the listed entries' encoded sizes, kept by addString; toBytes allocates exactly this
	 * many bytes.
	 */
	private int byteLength;
	/**
	 * Set only by the byte constructor; null for a table built empty.
	 */
	private HashMap<Integer, String> offsets;

    public StringTable( ) {
    }
    public StringTable(byte[] payload) throws UnsupportedEncodingException {
    	this.offsets = new HashMap<Integer, String>();
    	
    	int i = 0;
    	
    	int l = payload.length;
    	
    	while (i < l) {
    		// Read unsigned, counting the text plus its terminator.
    		int length = ByteBuffer.wrap(payload, i, 2).getShort() & 0xFFFF;
    		i += 2;
    		// Must be at least 1 for the terminator and must fit in the remaining bytes.
    		if (length < 1 || length > l - i) {
    			throw new IllegalArgumentException("Invalid string length " + length);
    		}
    		// Drops the terminator. For example, the entry 00 03 'h' 'i' 00 gives length 3, copies
    		// 2 bytes, and moves i to 5.
    		byte[] subString = Arrays.copyOfRange(payload, i, i + length - 1);
            // The key is the entry's start, including the length prefix, which is what StringValue
            // indexes hold.
            offsets.put(new Integer(i-2), new String(subString, "UTF-8"));
            i += length;
    	}
    }
    
    public final int        addString			( StringValue value ) throws UnsupportedEncodingException
    {
    	// Sums entry sizes until a match is found. For example, with "a" and "bc" stored, "bc"
    	// gets 1 + 3 = 4, and a new "x" gets 4 + 5 = 9.
    	int offset = 0;
        
        // Offset of the matching entry, or of the end of the table
        // if there is none yet

    	for (int i = 0; i < this.size(); i++)
    	{
    		StringValue s = this.get(i);
    		if (s.equals(value)) {
    			break;
    		}
    		
    		offset += s.getText().getBytes("UTF-8").length + 2 + 1;
    	}

        value.setIndex( offset );
        
    	// contains uses StringValue.equals, which compares text, so duplicate text is stored once.
    	if (!this.contains(value)) {
    		this.add(value);
    		this.byteLength += (value.getText().getBytes( "UTF-8" ).length + 2 + 1);
    	}
        	
        return offset;
    }
    
    public final byte[]     toBytes             ( ) throws UnsupportedEncodingException
    {       	
    	ByteBuffer buffer  = ByteBuffer.allocate( this.byteLength );
    	
    	for (int i = 0; i < this.size(); i++)
    	{
    		buffer.put(this.get(i).encodeString());
    	}
        
        return buffer.array( );
    }
    
    public final HashMap<Integer, String> getOffsets() {
    	return this.offsets;
    }
}
