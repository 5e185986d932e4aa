package com.garmin.android.command;

import com.garmin.android.transport.Transport;
import java.nio.ByteBuffer;

/**
 * Provides a command for sending Speed and Distance information.
 */
public class SpeedInfoCommand implements Message {
    /** The speed value. */
    protected short speed = 1000;
    
    /** The distance value. */
    protected short distance = 200;
    
    /** The Command ID for the Velocity command. */
    private final byte headerByte = 6;
    
    /** Length of the command. */
    private final int payloadLength = 10;
    
    /**
     * Flag indicating whether the warner is active.
     */
    protected boolean warnerActive = false;
    
    /**
     * Construct an empty command for sending Speed Info commands which use a
     * default speed and distance configuration.
     */
    public SpeedInfoCommand() {
        
    }
    
    @Override
    public final ByteBuffer encode(Transport transport) {
        transport.send(this);
        
        // command ID
        transport.writeByte(this.headerByte);
        
        // Prepare temporary values
        short tempSpeed = speed;
        // Digits are written least significant first, from index 7 downward. A zero digit is sent
        // as 10 and a blank as 0.
        short tempDistance = distance;
        // True when speed is below 200 and distance is either 0 or at least 200; it makes indices
        // 7 to 5 carry speed digits.
        boolean stopSecondSpeedValue = (speed < 200 && (distance == 0 || distance >= 200));
        // True only with the warner active and distance 1 to 199; index 8 is then 0xFF.
        boolean blinkSpeedValue = (warnerActive && distance > 0 && distance < 200);
        
        // Prepare image of inverse second speed value
        transport.writeByteAt(9, (speed >= 1000 && distance >= 200) ? (byte) 0
                : (byte) 0xFF);
        
        // Prepare image of inverse first speed value
        transport.writeByteAt(8, blinkSpeedValue ? (byte) 0xFF : (byte) 0);
        
        // Fill the remaining entries from index 7 down to index 1
        for (int i = 7, columnWidth = 0; i > 0; i--) {
            // Index 4 is handled separately
            if (i == 4) {
                // Either default value blanks this index and keeps the flag. Otherwise the flag
                // flips, so indices 3 to 1 take the opposite choice from indices 7 to 5.
                if (speed == 1000 || distance == 200) {
                    transport.writeByteAt(i, (byte) 0);
                }
                else {
                    // Toggle the speed value flag
                    if (stopSecondSpeedValue) {
                        stopSecondSpeedValue = false;
                    } else {
                        stopSecondSpeedValue = true;
                    }
                    
                    if (distance > 0) {
                        transport.fill(i, 1, (byte) 0xFF);
                    }
                    else if (speed < 200) {
                        transport.fill(i, 1, (byte) 0);
                    }
                    else {
                        transport.fill(i, 4, (byte) 0);
                    }
                }
            }
            // Prepare digits for distance value
            else if (distance > 0 && distance < 200 && i > 3) {
                // Prepare last digit of distance and remove it from the value
                short segment = (short) (tempDistance % 10);
                // A distance of 1 to 199 fills indices 7 to 5: 150 gives 10, 5, 1 and 7 gives 7,
                // 0, 0.
                tempDistance = (short) (tempDistance / 10);
                
                // Add segment to image, if not null
                if (segment == 0 && tempDistance == 0) {
                    transport.writeByteAt(i, (byte) 0);
                } else {
                    transport.writeByteAt(i, (byte) (segment == 0 ? 10 : segment));
                }
            }
            
            // Prepare value for speed
            else if (stopSecondSpeedValue) {
                if (speed < 1000) {
                    // Prepare last digit of speed and remove it from the
                    // value
                    short segment = (short) (tempSpeed % 10);
                    // A zero with no higher digits left is blank, except in the first column when
                    // speed is 0. So 45 gives 5, 4, blank, and 0 gives 10, blank, blank.
                    tempSpeed = (short) (tempSpeed / 10);
                    
                    // Add segment to image, if not null
                    if (segment == 0 && tempSpeed == 0
                            && (columnWidth == 0 && speed != 0 || columnWidth != 0)) {
                        transport.writeByteAt(i, (byte) 0);
                    } else {
                        transport.writeByteAt(i, (byte) (segment == 0 ? 10 : segment));
                    }
                }
                // Set empty digit in case the speed value is 1000 or more
                else {
                    transport.writeByteAt(i, (byte) 0);
                }
                columnWidth++;
            }
            // Leave speed value empty
            else {
                transport.writeByteAt(i, (byte) 0);
            }
        }
        
        return transport.getBuffer();
    }
    
    @Override
    public final boolean isEqualTo(Message message) {
        boolean result = false;
        
        // The cast assumes type 5 means SpeedInfoCommand.
        if (message.getType() == 5) {
            if (speed == ((SpeedInfoCommand) message).speed
                    && distance == ((SpeedInfoCommand) message).distance
                    && warnerActive == ((SpeedInfoCommand) message).warnerActive) {
                result = true;
            }
        }
        
        return result;
    }
    
    @Override
    public final int getType() {
        return 5;
    }
    
    @Override
    public String toString() {
        return "[Speed Info]" + "[" + speed + "]" + "[" + distance + "]"
                + "[" + (warnerActive ? "active warner" : "warner inactive")
                + "]";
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
