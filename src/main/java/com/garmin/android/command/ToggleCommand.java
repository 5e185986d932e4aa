/*
 * Encodes an on/off setting as an eight-byte frame. The frame holds bytes 0x0f, 0, 0, 0, then 1 or
 * 0 for enabled, then three zero bytes, and is written at offset 0 of the transport buffer.
 */
package com.garmin.android.command;

import com.garmin.android.transport.Transport;
import java.nio.ByteBuffer;

/**
 * Command for toggling a setting.
 */
public final class ToggleCommand implements Message {
    
    private Boolean enabled = false;
    
    @Override
    public final ByteBuffer encode(Transport transport) {
        transport.send(this);
        
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.put(new byte[] { 0x0f, 0, 0, 0 }, 0, 4);
        bb.put((byte) ((enabled) ? 1 : 0));
        byte[] pad = new byte[3];
        bb.put(pad, 0, 3);
        
        transport.writeBuffer(0, bb);
        return transport.getBuffer();
    }
    
    @Override
    public final boolean isEqualTo(Message message) {
        // No earlier message is ever reported as equivalent to this one.
        return false;
    }
    
    @Override
    public final int getType() {
        return 50;
    }
    
    @Override
    public final int getLength() {
        return 8;
    }
    
    @Override
    public final int getFlags() {
        return 5462;
    }
}
