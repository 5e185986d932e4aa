package com.garmin.android.command;

import com.garmin.android.transport.Transport;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Command for setting the brightness. The default state is 'auto' mode. If
 * the brightness is in the range [1..100], the given value is used in manual
 * mode.
 */
public final class BrightnessCommand implements Message {
    /**
     * 0 means auto mode. The int constructor never stores 0, so only the no-argument constructor
     * yields auto.
     */
    private int brightness = 0;
    
    /**
     * Indicates whether to force this command to be sent to the System. In
     * this case, an equivalency check is not performed against previously
     * sent commands. This is the default.
     */
    protected boolean force = true;
    
    /**
     * Constructs an empty BrightnessCommand.
     */
    public BrightnessCommand() {
        
    }
    
    /**
     * Constructs a BrightnessCommand with a given value.
     * 
     * @param value
     *            The brightness value that should be set. Values below 1 will
     *            be set to 1, all values above 100 to 100.
     */
    public BrightnessCommand(int value) {
        // Clamps into 1..100: -5 gives 1, 250 gives 100, and 0 gives 1, so auto cannot be
        // requested by value.
        if (value <= 0) {
            brightness = 1;
        } else if (value > 100) {
            brightness = 100;
        } else {
            brightness = value;
        }
    }
    
    @Override
    public final ByteBuffer encode(Transport transport) {
        transport.send(this);
        
        ByteBuffer bbSrc;
        
        // check whether to use auto mode or manual brightness setting.
        if (isAuto()) {
            
            // Auto mode sends message ID 2 and a zero word, both byte-reversed to little-endian.
            // That is 8 bytes, matching getLength 8 and flags 5462.
            int messageID = 2;
            
            // auto mode command
            
            // Add Message ID
            bbSrc = ByteBuffer.allocate(4);
            bbSrc.putInt(messageID);
            bbSrc.rewind();
            
            ByteBuffer bbDst = ByteBuffer.allocate(4);
            bbDst.putInt(bbSrc.order(ByteOrder.LITTLE_ENDIAN).getInt());
            transport.writeBuffer(0, bbDst);
            
            // add payload which is always zero in auto mode
            bbSrc = ByteBuffer.allocate(4);
            bbSrc.putInt(0);
            bbSrc.rewind();
            bbDst = ByteBuffer.allocate(4);
            bbDst.putInt(bbSrc.order(ByteOrder.LITTLE_ENDIAN).getInt());
            transport.writeBuffer(4, bbDst);
            
        } else {
            // manual mode command
            
            // add brightness
            bbSrc = ByteBuffer.allocate(2);
            // Manual mode sends only the brightness, as a little-endian short with no message ID;
            // 75 goes out as 4B 00. getLength is then 2 and flags 15.
            bbSrc.putShort((short) brightness);
            bbSrc.rewind();
            ByteBuffer bb2 = ByteBuffer.allocate(2);
            bb2.putShort(bbSrc.order(ByteOrder.LITTLE_ENDIAN).getShort());
            transport.writeBuffer(0, bb2);
        }
        
        return transport.getBuffer();
    }
    
    @Override
    public final boolean isEqualTo(Message message) {
        boolean result = false;
        
        // Only this command's force is checked, and it defaults to true, so by default nothing
        // matches. The cast assumes type 21 means BrightnessCommand.
        if (!force && message.getType() == 21) {
            result = brightness == ((BrightnessCommand) message).brightness;
            
            if (!result && isAuto()
                    && ((BrightnessCommand) message).isAuto()) {
                // both messages are set to auto-mode
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Get the type for this message.
     * 
     * @return The type for this message.
     */
    @Override
    public final int getType() {
        return 21;
    }
    
    @Override
    public final String toString() {
        return "[BrightnessCommand] : "
                + (isAuto() ? "Auto" : "Brightness[" + brightness + "]")
                + "; Force[" + force + "]";
    }
    
    @Override
    public final int getLength() {
        return isAuto() ? 8 : 2;
    }
    
    @Override
    public final int getFlags() {
        return isAuto() ? 5462 : 15;
    }
    
    /**
     * Returns whether the command is set to auto-brightness.
     * 
     * @return <code>true</code> if the command refers to the auto-brightness
     *         mode.
     */
    private boolean isAuto() {
        return brightness == 0;
    }
}
