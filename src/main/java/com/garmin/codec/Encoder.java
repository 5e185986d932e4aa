/*
 * Builds a Message that holds one root value wrapped from any Java object, and returns that
 * message's bytes.
 */
package com.garmin.codec;

import java.io.UnsupportedEncodingException;

public final class Encoder 
{
    private Message message;

    public  Encoder( )
    {
        this.message = new Message();
    }
            
    public Encoder(Object message) throws UnsupportedEncodingException 
    {
        this();
        
		// Unsupported types become a NullValue instead of failing; add also registers every nested
		// string in the message's string table.
		Value<?> root = Value.wrap(message);    	
        this.message.add(root);
    }
    
    public final byte[] toBytes( ) throws Exception
    {
        return this.message.toBytes( );
    }
}
