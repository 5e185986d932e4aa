package com.garmin.android.command;

import com.garmin.android.transport.Transport;
import java.nio.ByteBuffer;

/**
 * Schematic Command.
 */
public class SchematicCommand implements Message {
    /**
     * Specifies the current Event Type.
     */
    protected byte type = 0;
    
    /**
     * Holds the overlapping exits (bits set).
     */
    protected byte exits = 0;
    
    /**
     * Holds all available exits (bits set).
     */
    protected byte availableExits = 0;
    
    /** The Command ID for the Schematic Command. */
    private final byte headerByte = 1;
    
    /** Length of the command. */
    private final int payloadLength = 4;
    
    @Override
    public final ByteBuffer encode(Transport transport) {
        transport.send(this);
        
        // command ID
        transport.writeByte(this.headerByte);
        
        // Event Type
        transport.writeByte(this.type);
        
        // overlapping exits
        byte overlappingBits = this.exits;
        
        // available exits
        byte availableBits = this.availableExits;
        
        // Event types 4 and 8 adjust the overlapping exits
        if (type == 4 || type == 8) {
            // Type 4: the loop stops one past the lowest available exit among bits 1 to 6 and
            // clears the overlapping bits from bit 1 up to that exit. Available 0x10 with
            // overlapping 0x1E gives 0x10, then 0x11 once bit 0 is set. Nothing is cleared if bits
            // 1 to 6 of available are all zero.
            if (this.type == 4) {
                short currentBits = 0;
                
                for (int i = 0; i < 8; i++) {
                    // check the lower bits collected so far, ignoring bit 0
                    if (((short) availableBits & 0xFE & currentBits) > 0) {
                        overlappingBits = (byte) (overlappingBits & ~((byte) (currentBits / 2) & ~1));
                        break;
                    }
                    
                    currentBits = (short) (currentBits | (short) ((int) (Math.pow(2, i))));
                }
            } else if (this.type == 8) {
                
                // Type 8: stops one past the highest available exit and clears every overlapping
                // bit above it. Available 0x06 with overlapping 0x1E gives 0x06, then 0x07. Zero
                // available clears everything; with bit 7 available nothing is cleared.
                short currentBits = (short) 0xFF;
                for (int i = 0; i < 8; i++) {
                    
                    if (((short) availableBits & currentBits) == 0) {
                        overlappingBits = (byte) (overlappingBits & (~(byte) (currentBits)));
                        break;
                    }
                    
                    currentBits = (short) (currentBits & (~(short) ((int) (Math.pow(
                            2, i)))));
                }
            }
            // always set bit 0
            overlappingBits = (byte) ((overlappingBits | (byte) 1));
        }
        
        transport.writeByte(overlappingBits);
        
        // Write available exits
        transport.writeByte(availableBits);
        
        return transport.getBuffer();
    }
    
    @Override
    public final boolean isEqualTo(Message message) {
        boolean result = false;
        
        // The cast assumes type 0 means SchematicCommand. Equality uses the stored fields, not the
        // adjusted bits sent by encode.
        if (message.getType() == 0
                && this.type == ((SchematicCommand) message).type
                && this.exits == ((SchematicCommand) message).exits
                && this.availableExits == ((SchematicCommand) message).availableExits) {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Gets the type of the message.
     * 
     * @return The type of the message.
     */
    @Override
    public final int getType() {
        return 0;
    }
    
    @Override
    public String toString() {
        return "[Schematic]: Type[" + this.type + "] Exits[" + this.exits
                + "] AvailableExits[" + this.availableExits + "]";
    }
    
    @Override
    public final int getLength() {
        return payloadLength;
    }
    
    @Override
    public final int getFlags() {
        return 5461;
    }
}
