package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUserManager;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.hal.ControlsFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lite.GBrirotoLite;
import com.briroto.android.lite.GListenerLite;
import com.briroto.android.lite.GTicketLite;

/**
 * The lite wrapper around the main Briroto engine.
 */
final class LiteBriroto implements GBrirotoLite
{
    private GBrirotoPrivate briroto;

    private ListenerList listenerHandler;

    private GArray<GTicketLite> tickets;

    /**
     * active is true only between a successful start and stop. started never resets, so start does
     * nothing after stop. stopped blocks speed-sharing changes for good.
     */
    private boolean active = false;

    private GEventListener listener;

    private boolean started = false;

    private boolean stopped = false;

    private boolean introEnabled = true;

    public LiteBriroto(GBriroto g) {
        // Initialize.
        briroto = (GBrirotoPrivate)g;

        // Set up our event list.
        listenerHandler = new ListenerList(briroto.getHandler());
    }

    @Override
    public void start() {
        if (!started) {
            // Lite configuration is checked before any listener or setting is applied.
            briroto.getContextHolder().verifyLiteConfiguration(briroto);

            // Create a listener to forward events on.
            listener = new LiteEventListener(Helpers.wrapThis(this));
            // Registered before the engine starts, so events raised during start are forwarded
            // too.
            briroto.addListener(listener);

            // Set the build name.
            briroto.setBuildName(CoreFactory.createString("lite"));

            //Set default sms send mode.
            briroto.setSmsSendMode(2);

            // Start the engine.
            briroto.start();

            // Verify it is started.
            if (!briroto.isStarted()) {
                // Some sort of failure, remove the listener and bail out.
                briroto.removeListener(listener);
                // started stays false after a failed start, so start can be called again.
                listener = null;
            }
            else {
                // Expose the history tickets as lite tickets.
                GArray<GTicket> tks = briroto.getHistoryManager().getTickets();
                // This is a converting view over the history tickets: each one is mapped to the
                // lite ticket stored in its context.
                tickets = new ConvertingArray<GTicket, GTicketLite>(tks, new TicketLiteConverter(this));

                // Load our avatar image.
                briroto.getUserManager().getSelf().getAvatar().load();

                // We're ready to go!
                active = true;
                started = true;
            }
        }
    }

    @Override
    public void stop() {
        // Verify we're running.
        if (active) {
            // De-activate.
            active = false;
            // stopped is never cleared, so speed sharing is locked after this point.
            stopped = true;

            // Stop Briroto.
            briroto.stop();
            //Destroy the list of tickets.
            tickets = null;

            // Remove the listener.
            briroto.removeListener(listener);
            listener = null;
        }
    }

    @Override
    public void setActive(boolean userActive) {
        // Verify we're running.
        if (active) {
            // Forward the activity state.
            briroto.setActive(userActive);
        }
    }

    @Override
    public boolean isSynced() {
        // Always false while inactive, even if history has synced.
        if (!active)
            return false;
        return briroto.getHistoryManager().isSynced();
    }

    @Override
    public void setNickname(String nickname) {
        // Verify we're running.
        if (active && !Helpers.isEmpty(nickname)) {
            // Change the nickname.
            briroto.getUserManager().getSelf().setNickname(nickname);
        }
    }

    @Override
    public void setAvatar(GDrawable drawable) {
        // Verify we're running.
        if (active && (drawable != null)) {
            // Change the avatar.
            briroto.getUserManager().getSelf().setAvatar(drawable);
        }
    }

    @Override
    public void setAvatar(String avatarUrl, int format)
    {
        // Verify we're running.
        if (!active || Helpers.isEmpty(avatarUrl)) return;

        // If it looks like a URL then try to load as a GImage.
        if (avatarUrl.indexOf("http", 0) == 0) {
            GImagePrivate image = (GImagePrivate)BrirotoFactory.createImage(null);
            image.setSupportedCache(0);
            image.attachCache(briroto.getImageCache());
            image.setUrl(avatarUrl);
            // Listener that applies the drawable once the image finishes loading.
            image.addListener(new AvatarImageListener(this));
            image.load();
        }
        // Otherwise resolve it into a local drawable and use it directly.
        else {
            GUserManager userManager = briroto.getUserManager();
            if (userManager != null) {
                GDrawable drawable = CoreFactory.createDrawable(avatarUrl, format);
                if (drawable != null) {
                    userManager.getSelf().setAvatar(drawable);
                }
            }
        }
    }

    @Override
    public String getNickname() {
        // Get the nickname.
        GUserManager um = briroto.getUserManager();
        // Does not check active; null only when there is no user manager.
        return (um != null) ? um.getSelf().getNickname() : null;
    }

    @Override
    public GDrawable getAvatar() {
        // Get the avatar.
        GUserManager um = briroto.getUserManager();
        return (um != null) ? um.getSelf().getAvatar().getDrawable() : null;
    }

    @Override
    public int isAvatarSet() {
        // -1 while the engine is not started. 2 once the avatar has a URL. 1 when synced with no
        // URL. Otherwise it stays -1.
        int avatarSet = -1;
        // If it is not initialized, it is unknown.
        if (briroto.isStarted()) {
            // It is possible to set the avatar before we're synced, but the image state
            // must have an URL or it is not a user-set avatar.
            if (briroto.getUserManager().getSelf().getAvatar().getUrl() != null) {
                avatarSet = 2;
            }
            // We get the correct state once we're synced.
            else if (briroto.getHistoryManager().isSynced()) {
                avatarSet = 1;
            }
        }
        return avatarSet;
    }

    @Override
    public void enableIntroScreen(boolean enable) {
        introEnabled = enable;
    }

    @Override
    public boolean isIntroScreenEnabled() {
        return introEnabled;
    }

    @Override
    public void allowSpeedSharing(boolean allow) {
        // Verify we're running.
        if (!stopped) {
            // Change our capabilities.
            briroto.getConfig().allowSpeedSharing(allow);
        }
    }

    @Override
    public boolean isSharingSpeed() {
        // Return if speed sharing is allowed.
        return stopped ? false : briroto.getConfig().isSharingSpeed();
    }

    @Override
    public void setRestoreHistory(boolean restore) {
        // Turn save/restore history on/off.
        briroto.setRestoreHistory(restore);
    }

    @Override
    public boolean isHistoryRestored() {
        // Get our saving / restoring capabilities.
        return briroto.isHistoryRestored();
    }

    @Override
    public boolean sendTicket(GTicketLite ticket, int expiresInMins) {
        boolean sent = false;

        // Verify we're running.
        if (active) {
            // Show the intro screen only if it is enabled and was not seen yet; remember that it was shown.
            boolean showIntro = true;
            // The intro shows only if enabled and "gl.introVer" is below 1. Storing 1 and saving
            // keeps it from showing again. While disabled, nothing is recorded.
            if (introEnabled && ((GConfigPrivate)briroto.getConfig()).getContents().getLong(CoreFactory.createString("gl.introVer")) < 1L) {
                GConfigPrivate config = (GConfigPrivate)briroto.getConfig();
                config.getContents().put(CoreFactory.createString("gl.introVer"), 1L);
                config.save();
            }
            else {
                showIntro = false;
            }

            // Proceed with the send.
            GTicket existingTicket = ((TicketLiteAdapter)ticket).getTicket();

            // Only show the send wizard for tickets without this context.
            if (!existingTicket.hasContext(281474976714753L)) {
                TicketSendListener viewerListener = new TicketSendListener(ticket, briroto, existingTicket);
                sent = ControlsFactory.showSendWizard(briroto, existingTicket, showIntro, expiresInMins, viewerListener);
            }
        }
        return sent;
    }

    @Override
    public GArray<GTicketLite> getTickets() {
        return tickets;
    }

    @Override
    public boolean addListener(GListenerLite listener) {
        return listenerHandler.addListener(listener);
    }

    @Override
    public boolean removeListener(GListenerLite listener) {
        return listenerHandler.removeListener(listener);
    }

    @Override
    public GArray<GListenerLite> getListeners() {
        return listenerHandler.getListeners();
    }

    /**
     * Forwards an event to the lite listeners.
     *
     * @param lite      the lite engine
     * @param type      the type of event that occurred
     * @param object1   more information
     * @param object2   more information
     */
    @Override
    public void eventsOccurred(GBrirotoLite lite, int type, Object object1, Object object2) {
        listenerHandler.dispatchEvent(lite, type, object1, object2);
    }

    @Override
    public void showAbout()
    {
        ControlsFactory.showAbout(Helpers.wrapThis(this), briroto);
    }

    @Override
    public long getTime()
    {
        return briroto.getTime();
    }

    @Override
    public String getApiVersion()
    {
        // Builds "1.0.18".
        return new StringBuilder(10).append(1).append('.').append(0).append('.').append(18).toString();
    }
}
