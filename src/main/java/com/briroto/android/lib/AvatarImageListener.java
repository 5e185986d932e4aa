/*
 * Waits for an image load to finish and makes the result the local user's avatar. It acts only
 * while the engine is started and the event code has its lowest bit set. State 2 sets the avatar
 * from the image's drawable and then detaches, and any other state except 1 only detaches.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GUserManager;
import com.briroto.android.hal.Helpers;

final class AvatarImageListener implements GEventListener {
    final LiteBriroto owner;

    AvatarImageListener(LiteBriroto owner)
    {
        // Initialize.
        this.owner = owner;
    }

    @Override
    public void eventsOccurred(GBriroto briroto, int type, int code, Object extra) {
        // Verify we're running. Set ours.
        boolean isStarted = ((GBrirotoPrivate)briroto).isStarted();
        if (isStarted && (code & 1) != 0) {
            GImage image = (GImage)extra;
                switch (image.getState())
                {
                // State 1 returns without detaching, so the listener stays registered for a later
                // event.
                case 1:
                    break;

                case 2:
                    GUserManager um = briroto.getUserManager();
                    um.getSelf().setAvatar(image.getDrawable());
                    image.removeListener(Helpers.wrapThis(this));
                    break;

                default:
                    image.removeListener(Helpers.wrapThis(this));
                    break;
                }
        }
    }
}
