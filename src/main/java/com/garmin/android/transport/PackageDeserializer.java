package com.garmin.android.transport;

import com.garmin.android.command.Logger;
import com.garmin.android.hud.HudException;
import com.garmin.android.transport.PacketStore.Packet;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reconstructs the message frames received by the input stream.
 */
public final class PackageDeserializer implements PacketStore {

    /** The Constant DEFAULT_BUFFER_SIZE. */
    private static int DEFAULT_BUFFER_SIZE = 0x100;
    
    /** The Constant NO_FRAME_START flag. */
    private static int NO_FRAME_START = -1;

    /** The response queue. */
    private final BlockingQueue<Packet> responseQueue = new LinkedBlockingQueue<Packet>();
    
    /** The main data buffer. */
    private ByteBuffer dataBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
    
    /** The escape count. */
    private int escapeCount = 0;

    /** Whether the previous pass ended on an unpaired delimiter. */
    private boolean pendingDelimiter = false;
    
    /** The frame start location. */
    private int frameStart = NO_FRAME_START;

    /** The logger. */
    private Logger logger = null;

    /**
    * Sets the logger.
    *
    * @param logger the new logger
    */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Handle data that are arriving from the HUD to this package.
     *
     * @param aData the received data
     * @return true if at least one new response was queued
     */
    public boolean addData(final ByteBuffer aData) {

        final int currQueueSize;
        synchronized (responseQueue) {
            currQueueSize = responseQueue.size();
        }
        if (logger != null) {
            logger.debug("PackageDeserializer", "processCommandData()");
        }

        do {
            // A partial frame plus new data can hold at most 256 bytes, escapes included; a longer
            // frame is discarded and never delivered.
            if (!dataBuffer.hasRemaining() && aData.hasRemaining()) {
                if (logger != null) {
                    logger.error("PackageDeserializer", ".processCommandData(): Main data buffer is full and we have new data: size[" + (aData.limit() - aData.position()) + "]; frameStart[" + frameStart + "]");
                }
                // Drop the incomplete frame, it cannot fit into the main buffer
                dataBuffer.clear();
                frameStart = NO_FRAME_START;
                escapeCount = 0;
            }
            // Write the new bytes after the kept ones, then limit the buffer to them and move back
            // to their start, so searchForFrames scans only new bytes.
            dataBuffer.mark();
            // Fill the main buffer with as much of the available data as fits
            final int count = Math.min(aData.remaining(), dataBuffer.remaining());
            // duplicate keeps the caller's limit intact; only aData's position advances by count.
            final ByteBuffer chunk = aData.duplicate();
            chunk.limit(chunk.position() + count);
            dataBuffer.put(chunk);
            aData.position(aData.position() + count);
            dataBuffer.limit(dataBuffer.position());
            dataBuffer.reset();

            searchForFrames();
        } while (aData.hasRemaining());

        // True only if the queue grew compared with its size on entry.
        return currQueueSize < responseQueue.size();
    }

    /**
     * Poll response.
     *
     * @param aTimeoutMillis the a timeout millis
     * @return the next response, or null if none arrived in time
     */
    public Packet pollResponse(final int aTimeoutMillis) {

        Packet retVal = null;

        try {
            // Returns null on timeout; an interrupt also returns null.
            retVal = responseQueue.poll(aTimeoutMillis, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException anException) {
            Thread.currentThread().interrupt();
            if (logger != null) {
                logger.warn("PackageDeserializer", ".takeNextResponse(): interrupted while waiting for a command; timeout[" + aTimeoutMillis + "]");
            }
        }

        return retVal;
    }

    /**
     * Search the main data buffer for valid frames.
     * Every frame found gets processed; afterwards the buffer is compacted.
     */
    private void searchForFrames() {

        // Frame layout as parsed here: 0x10, command, length, payload, checksum, then 0x10 0x03; a
        // 0x10 inside the frame is sent doubled. An unpaired 0x10 kept at the end of the previous
        // pass sits just before the new data, so it counts as already read and pairs with the
        // first new byte.
        boolean skipFirst = pendingDelimiter && dataBuffer.position() > 0;
        pendingDelimiter = false;
        byte byteIn = 0x10; // Has to be initialized with delimiter
        while (dataBuffer.position() < dataBuffer.limit()) {

            // Don't fetch another byte if we were already fetched that in the previous loop
            if (skipFirst) {
                skipFirst = false;
            } else {
                byteIn = dataBuffer.get();
            }

            // A valid sequence should start with a delimiter
            if (byteIn == (byte) 0x10) {

                // Make sure we have data in the buffer
                if (dataBuffer.remaining() > 0) {

                    final byte nextByte = dataBuffer.get(dataBuffer.position());

                    // A valid sequence should have the delimiter escaped (if it is part of the message)
                    if (nextByte == (byte) 0x10) {
                        // To skip the next dup-delimiter found in the message. (Just so that we can know the expected final message size
                        dataBuffer.get();
                        escapeCount++;

                    } else if (nextByte == (byte) 0x03) {

                        // At this point we found the message-end (stop) sequence
                        final int finalMessageEndPos = dataBuffer.position() + 1;
                        try {
                            // Start adding data from frameStart; until we found dataBuffer.position()
                            if (frameStart >= 0) {
                                dataBuffer.position(frameStart);
                                // aMessageSize counts the raw bytes from command to checksum. For
                                // 10 0A 01 05 F0 10 03 at index 0: frameStart is 1 and the 0x03 is
                                // at 6, so finalMessageEndPos is 7 and the size is 7 - 1 - 2 = 4.
                                processFrame(finalMessageEndPos - frameStart - 2);
                            } else {
                                // A stop sequence without a start is dropped along with the bytes
                                // before it.
                                throw new FrameException("Invalid frameStart marker: " + frameStart, logger);
                            }
                        } catch (final Throwable exception) {
                            // Any failure, including checksum, escape and index errors from
                            // processFrame, drops only this frame; scanning resumes after the stop
                            // sequence.
                            if (logger != null) {
                                logger.error("PackageDeserializer", ".searchForFrame(): Failed to process found frame. Exception: " + exception.getMessage());
                            }
                        }

                        // Reset the frameStart
                        frameStart = NO_FRAME_START;

                        // Move ahead to check for additional frames, if any
                        dataBuffer.position(finalMessageEndPos);
                        escapeCount = 0;
                    } else {

                        // Any 0x10 followed by neither 0x10 nor 0x03 opens a frame at the command
                        // byte, replacing an unfinished one.
                        if (logger != null && frameStart > NO_FRAME_START) {
                            logger.warn("PackageDeserializer", ".searchForFrame(): Rewrite a valid frameStart: " + frameStart);
                        }
                        // Found next message start
                        frameStart = dataBuffer.position();
                        escapeCount = 0;
                    }
                } else { // Else, we found a 0x10 at the end of the mainDataBuffer - we need more data to keep parsing
                    pendingDelimiter = true;
                    break;
                }
            }
        }

        if (frameStart > NO_FRAME_START) {
            // If we have found a frame start; set the dataBuffer position back to frameBeg
            dataBuffer.position(frameStart);
            // compact moves the frame's command byte to index 0, so the start becomes 0; the
            // opening delimiter is not kept.
            frameStart = 0;
        } else if (dataBuffer.position() > 0) {
            // In case of no frame start, step back one byte so that a trailing delimiter is kept
            dataBuffer.position(dataBuffer.position() - 1);
        }
        // Leaves position after the kept bytes and limit at capacity, ready for the next addData.
        dataBuffer.compact();
    }

    /**
     * The Class Frame. Helper class for internal use.
     */
    private static final class Frame {

        /** The command. */
        public short command;

        /** The length. */
        public short length;

        /** The payload. */
        public byte[] payload;
    }

    /**
     * Process frame.
     *
     * @param aMessageSize the a message size
     */
    private void processFrame(int aMessageSize) {

        // Allocate the expected IopFrame data containing array
        ByteBuffer iopFrameData = ByteBuffer.allocate(aMessageSize - escapeCount - 3);
        // iopFrameData holds the unescaped payload: the raw size minus command, length, checksum
        // and doubled bytes, e.g. 4 - 0 - 3 = 1. dataBuffer must be positioned at the command
        // byte.
        Frame message = new Frame();
        byte checksum;

        // Fill the frame with data
        message.command = (short) (dataBuffer.get() & 0xFF);
        message.length = (short) (dataBuffer.get() & 0xFF);

        // Data polling
        for (int i = 2; i < aMessageSize - 1 && iopFrameData.hasRemaining(); i++) {

            final byte b = dataBuffer.get();
            if (b == (byte) 0x10) {
                final byte nextByte = dataBuffer.get();
                if (nextByte == (byte) 0x10) {
                    // Counts the consumed duplicate, so i keeps tracking raw bytes.
                    i++;
                } else {
                    throw new FrameException("Frame delimiter is not dupplicated!", logger);
                }
            }

            iopFrameData.put(b);
        }
        iopFrameData.rewind();

        // Assign array to the frame
        message.payload = iopFrameData.array();

        // Extract checksum
        checksum = dataBuffer.get();

        // Calculate expected checksum
        byte calculatedChecksum = 0;
        calculatedChecksum += message.command;
        calculatedChecksum += message.length;

        // Iterates over the length byte, not the payload size; a length above the payload size
        // throws ArrayIndexOutOfBoundsException, caught in searchForFrames.
        for (int i = 0; i < message.length; i++) {
            calculatedChecksum += message.payload[i];
        }

        // Check if it is what we expect
        calculatedChecksum = (byte) ~calculatedChecksum;
        // Two's complement of the byte sum, so all bytes plus the checksum sum to 0 mod 256. For
        // 0A 01 05 the sum is 0x10, inverted 0xEF, plus 1 gives 0xF0.
        calculatedChecksum += 1;

        if (checksum != calculatedChecksum) {
            throw new ChecksumException();
        }

        // Build the response
        Packet response = new Packet();
        // The buffer shares its array with message.payload. Extended frames are queued with
        // position 6, past the header; other frames are queued at 0.
        response.buffer = iopFrameData;
        
        // IOP FRAME (!= 123)
        final boolean isPreV4 = message.command != 123;
        
        // Command 123 marks an extended frame.
        if (isPreV4) {
            response.value = message.length;
            response.packetId = message.command;

            // A length mismatch only logs; the frame is still queued.
            if (message.length != iopFrameData.capacity()) {
                if (logger != null) {
                    logger.warn("PackageDeserializer", ".processIopFrame(): Size inconsistencies. Expected: " + iopFrameData.capacity() + "; Protocol = " + message.length);
                }
            }
        } else {
            // EXT FRAME (== 123)
            // The extended protocol size is in big-endian, while our endianess is usually little-endian
            // This is done like this to make sure it will be done right

            int tempVal = iopFrameData.order(ByteOrder.LITTLE_ENDIAN).getInt();

            // The round trip through bb leaves the value unchanged, so response.value is the first
            // four payload bytes read little-endian: 04 00 00 00 gives 4. order() also changes
            // iopFrameData's byte order for the later reads.
            ByteBuffer bb = ByteBuffer.allocate(4).putInt(tempVal);
            int tempVal0 = (bb.get(0) & (0xFF));
            int tempVal1 = (bb.get(1) & (0xFF));
            int tempVal2 = (bb.get(2) & (0xFF));
            int tempVal3 = (bb.get(3) & (0xFF));

            response.value = (tempVal0 << 24) | (tempVal1 << 16) | (tempVal2 << 8) | (tempVal3 & 0xFF);

            // The packet id follows the size field
            response.packetId = ByteSwapper.swapBytes(iopFrameData.order(ByteOrder.LITTLE_ENDIAN).getShort());

            // After the 4-byte size and 2-byte id, remaining is the rest of the payload; a
            // mismatch only logs.
            if (response.value != iopFrameData.remaining()) {
                if (logger != null) {
                    logger.warn("PackageDeserializer", ".processIopFrame(): Size inconsistencies. Expected: " + iopFrameData.remaining() + "; Ext protocol = " + response.value);
                }
            }
        }

        // Ready
        iopFrameData.mark();

        synchronized (responseQueue) {
            responseQueue.add(response);
        }
    }

    /**
     * The Class ChecksumException.
     */
    final class ChecksumException extends RuntimeException {
        /**
         * Unchecked, so it leaves processFrame without a throws clause and is caught with the
         * other failures in searchForFrames.
         */
        ChecksumException() {
            super("Checksum failed!");
        }
    }

    /**
     * The Class FrameException.
     */
    final class FrameException extends HudException {
        FrameException(final String aReason, final Logger aLogger) {
            super("Failed to process frame: " + aReason, aLogger);
        }
    }
}
