/*
 * Avatar upload contract that also listens for events. Uploads take a GDrawablePrivate with an
 * optional hash code, and uploadAvatarCore has the same parameters as the two-argument form.
 * sessionFailed receives the access token, drawable and hash code, and uploadingComplete takes
 * success and purge flags.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.hal.GDrawablePrivate;

public interface GAvatarUploader extends GEventListener
{
    boolean isAvatarSynced();
    boolean isUploadingAvatar();
    boolean uploadAvatar(GDrawablePrivate drawable);
    boolean uploadAvatar(GDrawablePrivate drawable, String hashCode);
    boolean uploadAvatarCore(GDrawablePrivate drawable, String hashCode);
    void sessionFailed(String accessToken, GDrawablePrivate drawable, String hashCode);
    void start(GBrirotoPrivate briroto);
    void stop();
    void syncAvatar();
    void uploadingComplete(boolean success, boolean purge);
}
