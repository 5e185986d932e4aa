package com.garmin.android.command;

import com.garmin.android.command.CommandListener.CommandResult;
import com.garmin.android.transport.Transport;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Request for Product Info from the System.
 */
public class ProductInfoCommand implements Message, ResponseHandler {
    /**
     * The name of the Product.
     */
    protected String productName = null;
    
    /**
     * The Product ID.
     */
    protected int productId;
    
    /**
     * The version code.
     */
    protected int versionCode;
    
    @Override
    public final ByteBuffer encode(Transport transport) {
        transport.send(this);
        return transport.getBuffer();
    }
    
    /**
     * This message is never equivalent to another message.
     * 
     * @param message
     *            The comparison message.
     * @return Always returns false.
     */
    @Override
    public final boolean isEqualTo(Message message) {
        return false;
    }
    
    /**
     * Get the type of this message.
     * 
     * @return The type of this message.
     */
    @Override
    public final int getType() {
        return 32;
    }
    
    @Override
    public String toString() {
        return "[ProductRequestCommand]";
    }
    
    @Override
    public final int getLength() {
        return 0;
    }
    
    @Override
    public final int getFlags() {
        return 254;
    }
    
    /**
     * Determine whether the System provided a product name.
     * 
     * @return If the product name is available. If true, the product name is
     *         provided with <tt>getProductName()</tt>
     */
    public final boolean hasProductName() {
        // Also false before any successful response has been parsed.
        return productName != null;
    }
    
    @Override
    public final int getTimeout() {
        return -1;
    }
    
    @Override
    public final CommandResult handleResponse(int status, long transactionID,
            ByteBuffer buffer) {
        CommandResult result = CommandResult.COMMAND_RECEIVE_FAIL_PARSING_RESPONSE;
        
        // Only status 255 is parsed; any other status leaves all fields untouched and reports a
        // parsing failure.
        if (status == 255) {
            // status is ok, parse the product data
                        
            // Get product id and version code
            productId = buffer.order(ByteOrder.LITTLE_ENDIAN).getShort()
                    & 0xffff;
            // Each field is an unsigned little-endian short, and the mask keeps bytes FF FF as
            // 65535 rather than -1. At least four bytes must remain, or getShort throws
            // BufferUnderflowException. order() also changes the byte order of the caller's
            // buffer.
            versionCode = buffer.order(ByteOrder.LITTLE_ENDIAN).getShort()
                    & 0xffff;
            
            // optional: parse the product name (the last byte is skipped)
            if (buffer.remaining() > 1) {
                // All remaining bytes except the last become chars, one per byte; with one byte or
                // none left, productName stays null.
                char[] tmp = new char[buffer.remaining() - 1];
                
                for (int i = 0; buffer.remaining() > 1; i++) {
                    tmp[i] = (char) buffer.get();
                }
                
                this.productName = new String(tmp);
            }
            
            // indicate command was received
            result = CommandResult.COMMAND_SEND_OK;
        }
        
        return result;
    }
    
    /**
     * Get the product name provided by the System. <tt>hasProductName()</tt>
     * indicates whether this product name is available.
     * 
     * @return The product name.
     */
    public final String getProductName() {
        return productName;
    }
    
    /**
     * Get the Product ID provided by the System.
     * 
     * @return The Product ID provided by the System.
     */
    public final int getProductId() {
        return productId;
    }
    
    /**
     * Get the major version provided by the product information.
     * 
     * @return The major version provided by the product information.
     */
    public final int getVersionMajor() {
        // versionCode is split as major * 100 + minor, so 347 gives major 3 and minor 47.
        return versionCode / 100;
    }
    
    /**
     * Get the minor version provided by the product information.
     * 
     * @return The minor version provided by the product information.
     */
    public final int getVersionMinor() {
        return versionCode % 100;
    }
}
