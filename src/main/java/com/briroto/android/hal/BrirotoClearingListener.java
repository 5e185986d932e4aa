package com.briroto.android.hal;

import com.briroto.android.kit.send.BrirotoHolder;

/**
 * Clears the lite objects after the user has finished sending the ticket.
 *
 */
final class BrirotoClearingListener implements GUiControlListener
{
    /**
     * Create a clearing listener that clears the Briroto/Ticket and then
     * calls the listener.
     *
     * @param listener   Listener to forward the message to.
     */
    public BrirotoClearingListener(GUiControlListener listener, String key)
    {
        // Save off the pertinent information.
        this.listener = listener;
        this.brirotoKey = key;
    }

    //! GUiControlListener
    @Override
    public final void onCompleted()
    {
        // The listener is called before the holder is cleared, so objects under brirotoKey are
        // still held during its callback. If the listener throws, clearAll is skipped.
        try {
            // Forward the message but make sure it's not thrown into space.
            if (listener != null) {
                listener.onCompleted();
            }

            // Clear.
            clearAll();
        } catch (Exception ignored) {
        }
    }

    //! GUiControlListener
    @Override
    public final void onCancelled()
    {
        // Same ordering as onCompleted: forward first, then clear. A throwing listener also skips
        // clearAll here.
        try {
            // Forward the message but make sure it's not thrown into space.
            if (listener != null) {
                listener.onCancelled();
            }

            // Clear.
            clearAll();
        } catch (Exception ignored) {
        }
    }

    /**
     * Clear all of the objects.
     */
    private void clearAll()
    {
        // Removes every entry under brirotoKey, including the control-listener registration.
        BrirotoHolder.instance().clearBrirotoLite(brirotoKey);
        BrirotoHolder.instance().clearBriroto(brirotoKey);
        BrirotoHolder.instance().clearTicket(brirotoKey);
        BrirotoHolder.instance().clearControlListener(brirotoKey);
    }

    /**
     * Original listener.
     */
    private GUiControlListener listener;

    //! Briroto key.
    private String brirotoKey;
}
