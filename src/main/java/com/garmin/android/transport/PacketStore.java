package com.garmin.android.transport;

import java.nio.ByteBuffer;

public interface PacketStore {
    /**
     * Stores the packet id, value and payload of a received packet
     */
    public static final class Packet {
		/**
		 * handleHello calls reset() on this buffer, so it must carry a mark.
		 */
		public ByteBuffer buffer;
		public int packetId;
		public long value;
    }

}
