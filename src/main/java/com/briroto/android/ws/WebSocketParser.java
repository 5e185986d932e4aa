/*
 * Stateless helpers for the client side of the WebSocket protocol. They build the HTTP upgrade
 * request and check the server's reply. They decode single header bytes (FIN, reserve bits,
 * opcode, 7-bit length), big-endian extended lengths, and the close code and reason. They also
 * build outgoing frames, which are always final and masked with a fresh 4-byte key. The caller
 * keeps all parse state, such as the read position and the current opcode, and passes offsets in.
 */
package com.briroto.android.ws;

import com.briroto.android.hal.ByteVector;
import com.briroto.android.hal.GByteVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

/** @hide */
public class WebSocketParser
{
    /**
     * Opcodes as carried in the low nibble of the first header byte; the connection rejects other
     * values as reserved.
     */
    public static final int OP_CONTINUATION = 0;
    public static final int OP_TEXT = 1;
    public static final int OP_BINARY = 2;
    public static final int OP_CLOSE = 8;
    public static final int OP_PING = 9;
    public static final int OP_PONG = 10;

    public static boolean parseHeaderIsValid(byte[] headerData) {
        return ((headerData[0] & 0x70) == 0x00) && ((headerData[1] & 0x80) != 0x80);
    }

    /**
     * True when any of the three reserve bits (0x70) is set, e.g. 0xC1 gives 0x40, so true; the
     * caller treats true as a protocol error because no extensions are negotiated.
     */
    public static boolean checkReserveBits(byte headerData) {
        return ((headerData & 0x70) != 0x00);
    }

    /**
     * For a first byte of 0x81, FIN is true and parseOpCode gives 1 (text).
     */
    public static boolean parseFin(byte headerData) {
        return (headerData & 0x80) == 0x80;
    }

    public static int parseOpCode(byte headerData) {
        return headerData & 0x0F;
    }

    /**
     * Drops the mask bit and keeps 0..127; 126 and 127 mean a 2- or 8-byte extended length
     * follows.
     */
    public static int parsePayloadLength(byte headerData) {
        return headerData & 0x7F;
    }

    /**
     * Encodes a close code as two big-endian bytes, e.g. 1000 = 0x03E8 gives {0x03, 0xE8}; codes
     * above 0xFFFF return null.
     */
    public static byte[] prepareReasonCode(int code) {
        if (code > 0xFFFF) {
            return null;
        }

        byte[] bytes = new byte[2];
        bytes[0] = (byte)(code >> 8);
        bytes[1] = (byte)code;

        return bytes;
    }

    public static int parseReasonCode(GByteVector controlData) {
        // A close payload shorter than two bytes carries no code and is treated as a normal close,
        // 1000.
        return (int)((controlData.size() < 2) ? 1000 : readBigEndian(controlData.getBytes(), 2, 0));
    }

    public static String parseReasonString(GByteVector controlData, boolean validateUtf8) {
        String result;

        // The reason text follows the 2-byte code; the caller treats a null result as invalid
        // UTF-8.
        int reasonLength = controlData.size() - 2;
        if (reasonLength <= 0) {
            result = Helpers.staticString("");
        }
        else {
            GByteVector reason = new ByteVector(reasonLength);
            reason.appendRange(controlData.getBytes(), 2, reasonLength);
            result = reason.stringEncode(Helpers.staticString("UTF-8"), validateUtf8);
        }

        return result;
    }

    /**
     * Assembles byteCount bytes most significant first from offset, e.g. {0x01, 0x2C} with count 2
     * gives 300.
     */
    private static long readBigEndian(byte[] bytes, int byteCount, int offset) {
        long bytesValue = 0L;

        final int shift = 8 * (byteCount - 1);
        for (int i = 0; i < byteCount; ++i) {
            if (0 < i) {
                bytesValue |= (long)((0x000000FF & (int)bytes[offset + i]) << (shift - i * 8));;
            }
            else {
                bytesValue |= (long)(bytes[offset + i] << (shift - i * 8));
            }
        }

        // A first byte of 0x80 or more sign-extends when shifted, so this clears everything above
        // 16 bits and keeps 2-byte values in 0..65535.
        if (byteCount == 2) {
            bytesValue &= 0x0000FFFF;
        }

        return bytesValue;
    }

    /**
     * Header size excluding the 4-byte mask key: 2 bytes for 0..125, 4 bytes with a 2-byte
     * extended length up to 65535, otherwise 10 bytes with an 8-byte length.
     */
    public static int getHeaderLengthFromPayloadLength(long payloadLength) {
        if (payloadLength <= 125L) {
            return 2;
        }

        if (payloadLength <= 65535L) {
            return 4;
        }

        return 10;
    }

    public static long parseExtendedPayloadLength(GByteVector slidingReadBuffer, int bytesToRead, int offset) {
        // The caller passes the offset of the byte just after the 7-bit length byte, and
        // bytesToRead of 2 or 8.
        return readBigEndian(slidingReadBuffer.getBytes(), bytesToRead, offset);
    }

    private static final int BYTE_MASK = 0xFF;          /* 0b11111111 */
    private static final int FIN_MASK = 0x80;           /* 0b10000000 */
    private static final int OPCODE_MASK = 0x0F;        /* 0b00001111 */

    private static final int MASK_FLAG = 0x80;          /* 0b10000000 */
    private static final int LENGTH_MASK = 0x7F;        /* 0b01111111 */

    private static final int FRAME_ONE = 0x01;      /* Frame must be at least one byte to check as minimum - get first header byte. */
    private static final int FRAME_TWO = 0x02;      /* Frame must be at least two bytes to check as minimum - get second header byte. */

    /**
     * Each key byte is Platform.random() scaled by 256 and floored; a new key is drawn for every
     * frame.
     */
    private static byte[] generateMaskKey() {
        final byte[] result = new byte[4];
        for (int i = 0; i < 4; ++i) {
            result[i] = (byte)Math.floor(Platform.random() * 0x100);
        }

        return result;
    }

    /**
     * XORs each byte from offset to the end of the array in place, cycling through the 4 key
     * bytes; applying the same key twice restores the data.
     */
    private static byte[] applyMask(byte[] data, byte[] maskKey, int offset) {

        final int remaining = data.length - offset;
        for (int i = 0; i < remaining; ++i) {
            final int maskOffset = i % 4;
            data[offset + i] = (byte)(data[offset + i] ^ maskKey[maskOffset]);
        }
        return data;
    }

    /**
     * E.g. 5 bytes give 5+2+4 = 11, and 300 bytes give 300+4+4 = 308.
     */
    public static int calculateFrameSize(int dataLength) {
        return dataLength + getHeaderLengthFromPayloadLength(dataLength) + 4/*mask*/;
    }

    public static byte[] prepareFrame(byte[] data, int opCode) {
        final int length = data.length;

        final int frameSize = calculateFrameSize(length);
        byte[] result = new byte[frameSize];

        final int headerSize = getHeaderLengthFromPayloadLength(length);
        final int maskOffset = headerSize/*header, followed by the 4 byte mask key*/ + 4;
        // Start with FIN and opcode.
        result[0] = (byte)((byte)opCode | FIN_MASK); /*0b10000000*/

        if (length <= 125) {
            // The mask bit is always set for client frames; a 5-byte payload gives 0x85.
            result[1] = (byte)(MASK_FLAG | length);
        }
        else if (length <= 65535) {
            // For 300 bytes this writes 0xFE, then 0x01 and 0x2C as the big-endian length.
            result[1] = (byte)(MASK_FLAG | 126);
            result[2] = (byte)Math.floor(length / 256.0);
            result[3] = (byte)(length & 0xff);
        }
        else {
            // Marker 127 is followed by the length as eight big-endian bytes.
            result[1] = (byte)(MASK_FLAG | 127); // 255
            result[2] = (byte)((int)Math.floor(length / Math.pow(2, 56)) & 0xff);
            result[3] = (byte)((int)Math.floor(length / Math.pow(2, 48)) & 0xff);
            result[4] = (byte)((int)Math.floor(length / Math.pow(2, 40)) & 0xff);
            result[5] = (byte)((int)Math.floor(length / Math.pow(2, 32)) & 0xff);
            result[6] = (byte)((int)Math.floor(length / Math.pow(2, 24)) & 0xff);
            result[7] = (byte)((int)Math.floor(length / Math.pow(2, 16)) & 0xff);
            result[8] = (byte)((int)Math.floor(length / Math.pow(2, 8)) & 0xff);
            result[9] = (byte)(length & 0xff);
        }

        // The payload goes after the header and the 4-byte key, which are written next and then
        // masked only from maskOffset on.
        Helpers.copyByteArray(data, 0, result, maskOffset, length);

        final byte[] maskKey = generateMaskKey();
        Helpers.copyByteArray(maskKey, 0, result, headerSize, maskKey.length);

        // Mask the payload.
        applyMask(result, maskKey, maskOffset);

        return result;
    }

    /**
     * Each header line ends with CRLF and an empty line ends the request; the key must be the
     * Base64 form of the secret.
     */
    public static byte[] generateHandshake(String uriPath, String host, String origin, String key) {

        StringBuilder request = new StringBuilder(256);

        request
        .append("GET " + uriPath + " HTTP/1.1\r\n")
        .append("Upgrade: websocket\r\n")
        .append("Connection: Upgrade\r\n")
        .append("Host: " + host + "\r\n")
        .append("Origin: " + origin + "\r\n")
        .append("Sec-WebSocket-Key: " + key + "\r\n")
        .append("Sec-WebSocket-Version: 13\r\n")
        .append("\r\n");

        return Helpers.toByteArray(request.toString());
    }

    /**
     * Sixteen random bytes, which the connection Base64-encodes into the Sec-WebSocket-Key header.
     */
    public static byte[] generateSecret() {
        byte[] secret = new byte[16];
        for (int i = 0; i < 16; ++i) {
            secret[i] = (byte)(Platform.random() * 256.0);
        }
        return secret;
    }

    /**
     * Returns the header block up to and including the first CRLFCRLF, or null if it has not fully
     * arrived yet, so the caller waits for more data; bytes after the blank line stay in the
     * buffer for frame parsing.
     */
    public static String parseHandshakeResponse(GByteVector responseData) {
        final int size = responseData.size();
        byte[] scan = new byte[size];

        final byte[] delimiter = {'\r', '\n', '\r', '\n'};
        int delimiterState = 0;
        int i;
        boolean delimiterFound = false;
        for (i = 0; (delimiterFound == false) && (i < size); ++i) {
            scan[i] = responseData.get(i);
            // A mismatching byte restarts the match at the first delimiter byte.
            if (scan[i] != delimiter[delimiterState]) {
                delimiterState = 0;
            }
            else {
                ++delimiterState;
                if (delimiterState == delimiter.length) {
                    delimiterFound = true;
                }
            }
        }

        String result;
        if (delimiterFound == false) {
            result = null;
        }
        else {
            // i counts every byte scanned, including the four delimiter bytes, because the loop's
            // increment runs once more after the match.
            final GByteVector validResponse = new ByteVector(i);
            validResponse.appendRange(scan, 0, i);
            result = validResponse.stringEncode(Helpers.staticString("UTF-8"));
        }

        return result;
    }

    /**
     * Accepts only when "101" appears on the first line and the trimmed Sec-WebSocket-Accept value
     * equals expectedKey.
     */
    public static boolean checkHandshakeResponse(String response, String expectedKey) {

        boolean result = false;

        // Check that we include '101' status and that it is before the newline.
        final int switchingIndex = response.indexOf("101", 0);
        final int newlineIndex = response.indexOf("\r\n", 0);
        if ((switchingIndex >= 0) && (newlineIndex >= 0) && (switchingIndex <= newlineIndex)) {

            final String secWebSocketKey = Helpers.staticString("Sec-WebSocket-Accept");
            final int match = response.indexOf(secWebSocketKey);
            if (match >= 0) {

                // Searching from the header name finds the end of that header's own line.
                final int endDelimiter = response.indexOf("\r\n", match);
                // The extra 1 skips the colon; trim then removes the space, so
                // "Sec-WebSocket-Accept: abc" yields "abc".
                final int keyOffset = match + secWebSocketKey.length() + 1;
                if ((endDelimiter >= 0) && (endDelimiter >= keyOffset)) {

                    String keyString = Helpers.substrend(response, keyOffset, endDelimiter);
                    result = (keyString != null) && Helpers.safeEquals(keyString.trim(), expectedKey);
                }
            }

        }

        return result;
    }
}
