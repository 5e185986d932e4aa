package com.briroto.android.lib;

/**
 * Basic concrete implementation of the GTextMessage interface using
 * all of the default behavior.
 */
final class TextMessage implements GTextMessage
{
    /**
     * Constructs a new text message with the specified properties.
     *
     * @param received  True if this message was received, false if it was sent.
     * @param time      Time when sent/received.
     * @param address   Address of message origination (if received) or destination (if sent).
     * @param text      Text that was sent/received.
     */
    public TextMessage(boolean received, long time, String address, String text) {
        // Values are stored as given, without checks. Since no setters exist, a message keeps its
        // constructor values for its whole life.
        m_received = received;
        m_time = time;
        m_address = address;
        m_text = text;
    }

    public final boolean isReceived() {
        return m_received;
    }
    public final long getTime() {
        return m_time;
    }
    public final String getAddress() {
        return m_address;
    }
    public final String getText() {
        return m_text;
    }

    private boolean m_received;
    private long m_time;
    private String m_address;
    private String m_text;
}
