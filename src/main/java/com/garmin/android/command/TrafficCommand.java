package com.garmin.android.command;

import com.garmin.android.transport.Transport;
import java.nio.ByteBuffer;

/**
 * Command that signals traffic information.
 */
public class TrafficCommand implements Message {
    /** Flag indicating whether traffic infos are active or not. */
    protected boolean active = false;
    
    /** The start of the traffic range. */
    protected short rangeStart = 100;
    
    /** The end of the traffic range. */
    protected short rangeEnd = 100;
    
    /**
     * Flag indicating ETA mode.
     */
    protected boolean eta = false;
    
    /** Additional flag written before the ETA flag. */
    protected boolean flag = false;
    
    /** Command ID of the traffic command. */
    private final byte headerByte = 5;
    
    /** The length of the request. */
    private final int payloadLength = 9;
    
    /**
     * Default constructor for the request.
     */
    public TrafficCommand() {
        
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see Message
     */
    @Override
    public final ByteBuffer encode(Transport transport) {
        transport.send(this);
        
        // write command ID
        transport.writeByte(this.headerByte);
        
        // Set active flag which is a boolean 0/1
        transport.setBlocking(active);
        
        // Add traffic range start
        if (rangeStart < 100) {
            // tens digit, then units digit (10 for zero)
            byte start10Digits = rangeStart / 10 == 0 ? 0 : (byte) (rangeStart / 10);
            // A tens digit of 0 stays blank while a units digit of 0 becomes 10: 40 gives 4, 10
            // and 5 gives 0, 5.
            byte start1Digits = (byte) (rangeStart % 10 == 0 ? 10 : rangeStart % 10);
            
            transport.writeByte(start10Digits);
            transport.writeByte(start1Digits);
            // Both branches write three bytes, which keeps the total at payloadLength 9.
            transport.setBlocking(true);
        } else {
            // no range start
            transport.writeByte((byte) 0);
            transport.writeByte((byte) 0);
            transport.writeByte((byte) 0);
        }
        
        if (rangeEnd < 100) {
            // Unlike the start, a tens digit of 0 is sent as 10: 5 gives 10, 5 and 40 gives 4, 10.
            // Values of 100 or more send two blanks.
            transport.writeByte(rangeEnd / 10 == 0 ? (byte) 10 : (byte) (rangeEnd / 10));
            transport.writeByte(rangeEnd % 10 == 0 ? (byte) 10 : (byte) (rangeEnd % 10));
        } else {
            transport.writeByte((byte) 0);
            transport.writeByte((byte) 0);
        }
        
        transport.setBlocking(flag);
        
        transport.setBlocking(eta);
        
        return transport.getBuffer();
    }
    
    @Override
    public final boolean isEqualTo(Message message) {
        boolean result = false;
        
        if (message.getType() == 4) {
            TrafficCommand casted = (TrafficCommand) message;
            
            // Matches in the same mode need equal ranges. An ETA command matches any active one
            // regardless of range, but not the other way round.
            if ((eta && casted.eta) || (active && casted.active)) {
                if (rangeStart == casted.rangeStart
                        && rangeEnd == casted.rangeEnd) {
                    result = true;
                }
            } else if (eta && casted.active) {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Returns the type of the <code>Message</code>.
     * 
     * @return The type of the message.
     */
    @Override
    public final int getType() {
        return 4;
    }
    
    @Override
    public final String toString() {
        String result = "";
        
        if (eta) {
            result = result + "[ETA]";
        } else {
            result = "[Traffic]" + ((active) ? "[activate]" : "[deactivate]");
        }
        
        result = result + "[" + rangeStart + ":" + rangeEnd + "]";
        
        return result;
    }
    
    @Override
    public final int getLength() {
        // Header 1, active 1, start 3, end 2, flag 1 and eta 1 make 9 bytes.
        return payloadLength;
    }
    
    @Override
    public final int getFlags() {
        return 5461;
    }
}
