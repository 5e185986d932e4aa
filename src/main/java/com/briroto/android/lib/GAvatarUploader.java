package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GAvatarUploader extends GEventListener
{
    boolean isAvatarSynced();
    boolean isUploadingAvatar();
    boolean uploadAvatar(GDrawablePrivate drawable);
    boolean uploadAvatar(GDrawablePrivate drawable, String hashCode);
    boolean uploadAvatarCore(GDrawablePrivate drawable, String hashCode);
    void eventsOccurred(GBriroto sender, int type1, int code, Object more);
    void sessionFailed(String accessToken, GDrawablePrivate drawable, String hashCode);
    void start(GBrirotoPrivate briroto);
    void stop();
    void syncAvatar();
    void uploadingComplete(boolean success, boolean purge);
}
