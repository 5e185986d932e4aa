package com.garmin.android.command;

import com.garmin.android.transport.Transport;
import java.nio.ByteBuffer;

/**
 * Command for activating and using the speedcam warner functionality.
 */
public class SpeedcamWarnerCommand implements Message {
    /**
     * Flag indicating whether the warner is active or not. If the value isn't
     * specified in any other way, default is <code>false</code>.
     */
    protected boolean active = false;
    
    /** The Command ID for the Warner command. */
    private final byte headerByte = 4;
    
    /** Length of the command. */
    private final int payloadLength = 2;
    
    /**
     * Creates a new command instance.
     */
    public SpeedcamWarnerCommand() {
        
    }
    
    @Override
    public final ByteBuffer encode(Transport transport) {
        transport.send(this);
        
        // Speedcam Warner is a simple command
        // write id
        transport.writeByte(this.headerByte);
        // write command value
        transport.setBlocking(active);
        
        return transport.getBuffer();
    }
    
    @Override
    public final boolean isEqualTo(Message message) {
        boolean result = false;
        
        // Only active is compared. The cast assumes type 3 means SpeedcamWarnerCommand.
        if (message.getType() == 3) {
            result = (active == ((SpeedcamWarnerCommand) message).active);
        }
        
        return result;
    }
    
    @Override
    public final int getType() {
        return 3;
    }
    
    @Override
    public String toString() {
        return "[Speedcam Warner]" + "[" + (active ? "active" : "inactive")
                + "]";
    }
    
    @Override
    public final int getLength() {
        // The header byte plus the single value written from active give 2 bytes.
        return payloadLength;
    }
    
    @Override
    public final int getFlags() {
        return 5461;
    }
}
