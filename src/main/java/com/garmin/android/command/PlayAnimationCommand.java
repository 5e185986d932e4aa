package com.garmin.android.command;

import com.garmin.android.transport.Transport;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Message for playing an animation on the Display.
 */
public class PlayAnimationCommand implements Message {
    /**
     * Available animation types.
     */
    public enum AnimationType {
        /**
         * Stop playing.
         */
        STOP_PLAYING,
        
        BLINKING,
        
        CYCLING,
        
        CYCLING_ONLY,
        
        DEMO,
        
        CONNECTION,
        
        CONNECTED,
        
        DE_ME_TEST,
        
        BOOTING,
        
    }
    
    /**
     * Holds the mapping of animation type to an integer value.
     */
    private static final Map<AnimationType, Integer> ANIMATION_CODES = new HashMap<AnimationType, Integer>();
    
    static {
        ANIMATION_CODES.put(AnimationType.STOP_PLAYING, 0);
        ANIMATION_CODES.put(AnimationType.BLINKING, 1);
        ANIMATION_CODES.put(AnimationType.CYCLING, 2);
        ANIMATION_CODES.put(AnimationType.CYCLING_ONLY, 4);
        ANIMATION_CODES.put(AnimationType.DEMO, 5);
        // CONNECTION reuses animation code 4, the same as CYCLING_ONLY; encode tells them apart by
        // sending message ID 4 instead of 3.
        ANIMATION_CODES.put(AnimationType.CONNECTION, 4);
        ANIMATION_CODES.put(AnimationType.CONNECTED, 3);
        ANIMATION_CODES.put(AnimationType.DE_ME_TEST, 6);
        ANIMATION_CODES.put(AnimationType.BOOTING, 7);
    }
    
    /**
     * Holds the animation type for this message.
     */
    protected AnimationType animation = AnimationType.STOP_PLAYING;
    
    /**
     * Indicates whether to force this command to be sent to the System. In
     * this case, an equivalency check is not performed against previously
     * sent commands. This is the default.
     */
    protected boolean force = true;
    
    /**
     * Construct a <code>PlayAnimationCommand</code> that will stop playing any
     * animation.
     */
    public PlayAnimationCommand() {
        
    }
    
    /**
     * Construct a <code>PlayAnimationCommand</code> that will play a particular
     * animation.
     * 
     * @param animationType
     *            The type of animation to play.
     */
    public PlayAnimationCommand(AnimationType animationType) {
        // There is no null check here; a null type makes encode fail when its code is unboxed, and
        // makes toString fail too.
        animation = animationType;
    }
    
    @Override
    public final ByteBuffer encode(Transport transport) {
        transport.send(this);
        
        // message ID depends on the animation type
        int messageID = 3;
        // CONNECTION sends ID 4, CONNECTED sends ID 5, and every other animation sends ID 3.
        if (animation == AnimationType.CONNECTION) {
            messageID = 4;
        } else if (animation == AnimationType.CONNECTED) {
            messageID = 5;
        }
        
        // Add Message ID
        ByteBuffer bufferMessageID = ByteBuffer.allocate(4);
        // The value is written big-endian, then read back as little-endian, which reverses the
        // bytes; ID 3 ends up as 03 00 00 00.
        bufferMessageID.putInt(messageID);
        bufferMessageID.rewind();
        ByteBuffer bufferMessageID2 = ByteBuffer.allocate(4);
        bufferMessageID2.putInt(bufferMessageID.order(
                ByteOrder.LITTLE_ENDIAN).getInt());
        transport.writeBuffer(0, bufferMessageID2);
        
        // Add Animation to Play
        ByteBuffer bufferAnimation = ByteBuffer.allocate(4);
        // Every AnimationType needs an entry in ANIMATION_CODES, or the null from get fails on
        // unboxing. The bytes are reversed as for the ID.
        bufferAnimation.putInt(ANIMATION_CODES.get(animation));
        bufferAnimation.rewind();        
        ByteBuffer bufferAnimation2 = ByteBuffer.allocate(4);
        bufferAnimation2.putInt(bufferAnimation.order(
                ByteOrder.LITTLE_ENDIAN).getInt());
        transport.writeBuffer(4, bufferAnimation2);
        
        return transport.getBuffer();
    }
    
    @Override
    public final boolean isEqualTo(Message message) {
        boolean result = false;
        
        // Only this command's force is checked, and with its default of true no match is ever
        // reported. The cast assumes type 25 means PlayAnimationCommand.
        if (!force && message.getType() == 25) {
            result = animation == ((PlayAnimationCommand) message).animation;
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
        return 25;
    }
    
    @Override
    public String toString() {
        return "[PlayAnimationCommand] : Animation[" + animation.toString()
                + "]; Force[" + force + "]";
    }
    
    @Override
    public final int getLength() {
        // Two 4-byte fields, at offsets 0 and 4.
        return 8;
    }
    
    @Override
    public final int getFlags() {
        return 5462;
    }
}
