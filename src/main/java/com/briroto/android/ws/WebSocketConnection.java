package com.briroto.android.ws;

import com.briroto.android.core.GHandler;
import com.briroto.android.hal.ByteVector;
import com.briroto.android.hal.GByteVector;
import com.briroto.android.hal.GMutex;
import com.briroto.android.hal.GSocket;
import com.briroto.android.hal.GSocketListener;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;
import com.briroto.android.hal.utils.Base64;
import com.briroto.android.lib.GUri;
import com.briroto.android.lib.LibFactory;

/** @hide */
final class WebSocketConnection implements GSocketListener, GWebSocket
{
    public WebSocketConnection()
    {
        // Initialize.
        _validateUtf8Enabled = false;

        _handlersLock = HalFactory.createMutex();

        // Whether the current message is a text message.
        _textMessage = false;
    }

    /**
     * Resets the parse state and buffers and opens a new socket; the handshake itself is sent from
     * connected(). Both handlers are replaced here, so handlers set before open are lost.
     */
    @Override
    public final void open(String address, GWebSocketListener listener)
    {
        _handlersLock.block();

        try {
            // Store.
            _listener = listener;
            _url = address;
            _messageInProgress = false;

            // Split the host and path from the address.
            _uri = LibFactory.createUri(_url);
            String scheme = _uri.getScheme();
            // https and wss select TLS. Without an explicit port, 443 is used for those schemes
            // and 80 otherwise.
            boolean secure = ((scheme != null) && (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("wss")));
            String port = _uri.getPort();
            if (port == null) {
                port = (secure ? Helpers.staticString("443") : Helpers.staticString("80"));
            }

            // Create the handlers and reset the parse state and buffers.
            _dataHandler = HalFactory.createHandler();
            _stateHandler = HalFactory.createHandler();

            // State 0 waits for the handshake response. Frame parsing starts only once that
            // response is accepted.
            _parseState = 0;
            _position = 0;

            if (null != _arrayOfBytes) {
                _arrayOfBytes.clearBytes();
            }
            if (null != _controlDataBuffer) {
                _controlDataBuffer.clearBytes();
            }
            if (null != _messageDataBuffer) {
                _messageDataBuffer.clearBytes();
            }

            if (null != _socket) {
                // Close any existing connection first.
                _socket.close();
                _socket = null;
            }

            _socket = HalFactory.createSocket();
            _socket.open(_uri.getHost(), port, secure, Helpers.wrapThis(this));
        }
        catch (Exception ex) { }

        // Exceptions are swallowed above, so the lock is always released here.
        _handlersLock.unblock();
    }

    @Override
    public final void close()
    {
        // 1000 is the normal-closure code.
        sendCloseFrame(WebSocketParser.prepareReasonCode(1000));
    }

    /* Sending a close frame is a final operation. */
    private void sendCloseFrame(byte[] reason)
    {
        // While closed this only closes the socket. Otherwise it writes the close frame, closes
        // the socket and clears _open, so later sends are dropped.
        _handlersLock.block();
        try {
            if (!_open) {
                if (null != _socket) {
                    _socket.close();
                }

                _handlersLock.unblock();// Early exit: release the lock first.
                return;
            }

            byte[] out = WebSocketParser.prepareFrame(reason, WebSocketParser.OP_CLOSE);
            _socket.write(out);
            _socket.close();

            _parseState = 0;
            _open = false;
        } catch (Exception ex) { }

        _handlersLock.unblock();
    }

    @Override
    public final void send(String message)
    {
        // Messages sent while not open are dropped without notice.
        _handlersLock.block();
        try {
            if (!_open) {
                _handlersLock.unblock();// Early exit: release the lock first.
                return;
            }

            byte[] out = WebSocketParser.prepareFrame(Helpers.toByteArray(message), WebSocketParser.OP_TEXT);
            _socket.write(out);
        } catch (Exception ex) { }

        _handlersLock.unblock();
    }

    @Override
    public final void send(byte[] data)
    {
        _handlersLock.block();
        try {
            if (!_open) {
                _handlersLock.unblock();// Early exit: release the lock first.
                return;
            }

            byte[] out = WebSocketParser.prepareFrame(data, WebSocketParser.OP_BINARY);
            _socket.write(out);
        } catch (Exception ex) { }

        _handlersLock.unblock();
    }

    @Override
    public final void setStateHandler(GHandler handler)
    {
        // Set without the lock. open() overwrites this with a new handler.
        _stateHandler = handler;
    }

    @Override
    public final void setDataHandler(GHandler handler)
    {
        _dataHandler = handler;
    }

    @Override
    public final void validateUtf8(boolean enable)
    {
        _validateUtf8Enabled = enable;
    }

    // Socket callbacks
    @Override
    public final void connected(GSocket socket)
    {
        // _open is set at socket connect, before the handshake response arrives, so send() already
        // writes frames from this point on.
        _handlersLock.block();
        try {
            _open = true;

            // Connected, so create the key to use in the initial handshake.
            _key = Base64.encodeBytes(WebSocketParser.generateSecret());

            // Construct the web socket request.
            String path = (Helpers.isEmpty(_uri.getPath()) ? Helpers.staticString("/") : _uri.getPath());
            String query = (Helpers.isEmpty(_uri.getQuery()) ? path : path + Helpers.staticString("?") + _uri.getQuery());
            // The port goes into Host and Origin only when the URI names one.
            String port = (null == _uri.getPort() ? Helpers.staticString("") : (Helpers.staticString(":") + _uri.getPort()));
            String host = _uri.getHost() + port;
            String origin = "http://" + host;
            byte[] out = WebSocketParser.generateHandshake(query, host, origin, _key);
            _socket.write(out);
        }
        catch (Exception ex) { }

        _handlersLock.unblock();
    }

    @Override
    public final void disconnected(GSocket socket)
    {
        _handlersLock.block();
        try {
            _open = false;

            // The listener is called from the state handler.
            DisconnectedTask task = new DisconnectedTask(Helpers.wrapThis(this), _listener);
            _stateHandler.post(task);
        } catch (Exception ex) { }

        _handlersLock.unblock();
    }

    @Override
    public final void failed(GSocket socket)
    {
        // Notify the listener of the failure.
        FailedTask task = new FailedTask(Helpers.wrapThis(this), _listener, 0);
        _stateHandler.post(task);
    }

    /**
     * Parses buffered bytes as a state machine: 0 handshake, 1 first header byte, 2 length byte, 3
     * extended length, 4 payload. Each state returns when it is short of bytes; those bytes stay
     * in _arrayOfBytes, and parsing resumes from _parseState on the next call.
     */
    @Override
    public final void messageReceived(GSocket socket, byte[] data, int dataSize)
    {
        // Check socket is active.
        if (!_open) {
            return;
        }

        // Add the received data to the sliding read buffer.
        if (null == _arrayOfBytes) {
            _arrayOfBytes = new ByteVector(dataSize);
        }

        _arrayOfBytes.appendRange(data, 0, dataSize);

        // Check first state.
        if (_parseState == 0) {
            // Check the handshake response from the server.
            String response = WebSocketParser.parseHandshakeResponse(_arrayOfBytes);

            if (null != response) {
                // The header block is removed so frame bytes that arrived in the same read stay at
                // the front.
                _arrayOfBytes.removeFront(response.length());
            }

            if (null == response) {
                return;// Early exit: incomplete
            }

            // The expected Sec-WebSocket-Accept value is the SHA-1 of the sent key joined with the
            // fixed WebSocket GUID.
            String verifyHandshakeKey = Platform.sha1(_key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11");
            _handlersLock.block();

            if (verifyHandshakeKey == null) {
                failed(_socket);
                close();
            }

            boolean openConnection = WebSocketParser.checkHandshakeResponse(response, verifyHandshakeKey);
            // Only a valid response moves to state 1. Otherwise the state stays 0 and the frame
            // loop below is skipped.
            if (openConnection) {
                // Valid handshake response, open the socket.
                _parseState = 1;
                ConnectedTask task = new ConnectedTask(Helpers.wrapThis(this), _listener);
                _stateHandler.post(task);
            }

            _handlersLock.unblock();
            if (!openConnection) {
                failed(_socket);
                close();
                return;
            }
            // The response is not checked for extensions, as none are supported.
        }

        int bytesToRead;
        final int payloadOffset = 0;
        // Valid handshake, can now read messages.
        while (_parseState != 0) {
            switch (_parseState) {
                case 1: // Get the first byte of the frame
                {
                    // Check is data available to parse and get the header opCode+FIN.
                    if (availableBytes() > 0) {
                        // _position advances only after all checks pass, and the frame leaves the
                        // buffer only after its payload is read.
                        _opCode = WebSocketParser.parseOpCode(_arrayOfBytes.getByte(_position));

                        _fin = WebSocketParser.parseFin(_arrayOfBytes.getByte(_position));

                        boolean validReserveBits = !WebSocketParser.checkReserveBits(_arrayOfBytes.getByte(_position));

                        if (!validReserveBits) {
                            sendCloseFrame(WebSocketParser.prepareReasonCode(1002));
                            return;
                        }

                        // Check for reserved values, and then fail the connection.
                        if (((_opCode >= 3 && _opCode <= 7) || (_opCode >= 11 && _opCode <= 16))) {
                            sendCloseFrame(WebSocketParser.prepareReasonCode(1002));
                            return;
                        }

                        // Only retain last TEXT or BINARY message flag, if active.
                        if (_opCode < 3) {
                            // A continuation keeps the flag of the message it continues. Text sets
                            // the flag, binary clears it, and control frames leave it unchanged.
                            _textMessage = (_opCode == WebSocketParser.OP_CONTINUATION ? _textMessage : (_opCode == WebSocketParser.OP_TEXT));
                        }

                        // Check if current continuation frame is still valid.
                        if (_opCode == WebSocketParser.OP_CONTINUATION && !_messageInProgress) {
                            sendCloseFrame(WebSocketParser.prepareReasonCode(1002));
                            return;
                        }

                        // If NON-FIN TEXT or BINARY received and we are currently in such a message within our parser - BAD!
                        if (((_opCode == WebSocketParser.OP_TEXT) || (_opCode == WebSocketParser.OP_BINARY)) && _messageInProgress) {
                            sendCloseFrame(WebSocketParser.prepareReasonCode(1002));
                            return;
                        }

                        // Switch messageInProgress to TRUE if TEXT or BINARY (FIN or NON-FIN) is active
                        // (switched TRUE only after check).
                        if ((_opCode == WebSocketParser.OP_TEXT) || (_opCode == WebSocketParser.OP_BINARY)) {
                            _messageInProgress = true;
                        }

                        ++_position;
                        _parseState = 2;
                    }
                    else {
                        return;// Early exit: insufficient data
                    }
                    break;
                }
                case 2: // Get the initial payload length
                {
                    if (availableBytes() > 0) {
                        _payloadLength = WebSocketParser.parsePayloadLength(_arrayOfBytes.getByte(_position));

                        ++_position;

                        // 126 means a 2-byte extended length follows, and 127 means an 8-byte one
                        // follows.
                        _parseState = (_payloadLength < 126 ? 4 : 3);
                    }
                    else {
                        return;// Early exit: insufficient data
                    }
                    break;
                }
                case 3: // Get the appropriate read buffer length
                {
                    bytesToRead = (_payloadLength == 126 ? 2 : 8);

                    if (availableBytes() >= bytesToRead) {
                        // Read payload length from socket.
                        long payloadLength = WebSocketParser.parseExtendedPayloadLength(_arrayOfBytes, bytesToRead, _position);

                        // Payload limit: 100 MB.
                        if ((payloadLength < 0L) || (payloadLength > 104857600L)) {
                            // Too big - close.
                            sendCloseFrame(WebSocketParser.prepareReasonCode(1008));
                            return;// Early exit: too big length
                        }

                        // The limit keeps the value within int range.
                        _payloadLength = (int)payloadLength;
                        _position += bytesToRead;
                        _parseState = 4;
                    }
                    else {
                        return;// Early exit: insufficient data
                    }

                    break;
                }
                case 4: // Get the full payload
                {
                    // payloadOffset is 0, so this is the payload length alone.
                    bytesToRead = _payloadLength + payloadOffset;

                    if (availableBytes() >= bytesToRead) {
                        // These are close, ping and pong.
                        if ((_opCode == WebSocketParser.OP_CLOSE) || (_opCode == WebSocketParser.OP_PING) || (_opCode == WebSocketParser.OP_PONG)) {
                            // Control frames are limited to 125 octets MAX length.
                            if (_payloadLength > 125) {
                                sendCloseFrame(WebSocketParser.prepareReasonCode(1002));
                                return;
                            }

                            // Control frames must NOT have FIN=0
                            if (!_fin) {
                                sendCloseFrame(WebSocketParser.prepareReasonCode(1002));
                                return;
                            }

                            // Copy in data for now - but don't expose to application.
                            if (null == _controlDataBuffer) {
                                _controlDataBuffer = new ByteVector(_payloadLength);
                            }

                            // The payload starts at _position, just past the header bytes.
                            _controlDataBuffer.appendRange(_arrayOfBytes.getBytes(), _position, _payloadLength);

                            // CLOSE frame received.
                            if (_opCode == WebSocketParser.OP_CLOSE) {
                                String reasonMsg = WebSocketParser.parseReasonString(_controlDataBuffer, _validateUtf8Enabled);
                                // Message needs to be checked for UTF8 validity, so if
                                // invalid - immediate failing.
                                if (null == reasonMsg) {
                                    // sendCloseFrame clears _open, so any later close call in this
                                    // branch only closes the socket again.
                                    sendCloseFrame(WebSocketParser.prepareReasonCode(1007));
                                }

                                int reasonCode = WebSocketParser.parseReasonCode(_controlDataBuffer);
                                // Valid codes: [1000 - 1003], [1007 - 1011], [3000 - 4999].
                                if ((reasonCode < 1000) ||
                                    (reasonCode > 1011 && reasonCode < 3000) ||
                                    (reasonCode > 1003 && reasonCode < 1007) ||
                                    (reasonCode > 4999)) {
                                    sendCloseFrame(WebSocketParser.prepareReasonCode(1002));
                                }

                                // Echo the close frame back.
                                sendCloseFrame(_controlDataBuffer.getBytes());
                            }
                            // PING received - required to respond with PONG.
                            else if (_opCode == WebSocketParser.OP_PING) {
                                // Send PONG back to the host with current data (Echo Policy).
                                GByteVector out = _controlDataBuffer;
                                // The lock is taken only around the write; the parsing above runs
                                // without it.
                                _handlersLock.block();
                                try {
                                    if (_open) {
                                        byte[]pongFrame = WebSocketParser.prepareFrame(out.getBytes(), WebSocketParser.OP_PONG);
                                        _socket.write(pongFrame);
                                    }
                                } catch (Exception ex) { }

                                _handlersLock.unblock();
                            }

                            // Now finished with the control buffer.
                            _controlDataBuffer.clearBytes();
                        }
                        // Check if current frame has FIN.
                        else /* opCode == 1, opCode == 2 or opCode == 0 */ {
                            // Copy in the buffer.
                            if (null == _messageDataBuffer) {
                                // Initial capacity guess; the buffer grows as needed.
                                int bufferSize = (_fin ? _payloadLength : 128 * 1024);

                                _messageDataBuffer = new ByteVector(bufferSize);
                            }

                            // Fragments accumulate here until the FIN frame. The buffer persists
                            // across frames and is cleared after delivery.
                            _messageDataBuffer.appendRange(_arrayOfBytes.getBytes(), _position, _payloadLength);

                            if (_fin) {
                                // Text messages are decoded, and validated if the flag is enabled.
                                if (_textMessage) {
                                    // A null result is taken as invalid UTF-8 and fails the
                                    // connection with 1007.
                                    String dataResult = _messageDataBuffer.stringEncode(Helpers.staticString("UTF-8"), _validateUtf8Enabled);

                                    // FAILING: Invalid UTF-8.
                                    if (null == dataResult) {
                                        sendCloseFrame(WebSocketParser.prepareReasonCode(1007));
                                        return;
                                    }

                                    TextMessageReceivedTask task = new TextMessageReceivedTask(Helpers.wrapThis(this), _listener, dataResult);
                                    _dataHandler.post(task);
                                }
                                else {
                                    MessageReceivedTask task = new MessageReceivedTask(Helpers.wrapThis(this), _listener, _messageDataBuffer.getBytes());
                                    _dataHandler.post(task);
                                }

                                // FIN, so have finished this message.
                                _messageDataBuffer.clearBytes();
                                // Clearing these lets a new text or binary frame start.
                                // Continuations are refused until then.
                                _textMessage = false;
                                _messageInProgress = false;
                            }
                        }

                        // Always remove the received bytes from the sliding read buffer (if excess).
                        bytesToRead += _position;
                        if (bytesToRead < _arrayOfBytes.size()) {
                            _arrayOfBytes.removeFront(bytesToRead);
                        }
                        else {
                            _arrayOfBytes.clearBytes();
                        }

                        // The next frame starts at the front of the trimmed buffer.
                        _position = 0;
                        _payloadLength = 0;
                        _parseState = 1;
                    }
                    else {
                        return;// Early exit: insufficient data
                    }

                    break;
                }
            } // switch (_parseState)
        } // while (_parseState != 0)
    }

    /**
     * Bytes received but not yet consumed by the frame being parsed.
     */
    private int availableBytes() {
        return _arrayOfBytes.size() - _position;
    }

    private String _url;
    private String _key;

    private GUri _uri;
    private GWebSocketListener _listener;
    private GSocket _socket;
    private GHandler _dataHandler;
    private GHandler _stateHandler;

    private GMutex _handlersLock;

    private GByteVector _arrayOfBytes;
    /**
     * Offset within _arrayOfBytes of the next unread byte of the current frame.
     */
    private int _position;

    /**
     * 0 means the handshake is pending; 1-4 are the frame parsing stages of messageReceived.
     */
    private int _parseState;
    private boolean _fin;
    private int _opCode;

    private int _payloadLength;
    private GByteVector _messageDataBuffer;
    private GByteVector _controlDataBuffer;

    private boolean _open = false;
    private boolean _validateUtf8Enabled = false;

    private boolean _textMessage = false;
    /**
     * True from the first text or binary frame until its FIN frame is delivered.
     */
    private boolean _messageInProgress;
}
