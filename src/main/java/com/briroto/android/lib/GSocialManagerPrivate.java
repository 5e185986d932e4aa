/*
 * Extends the public social manager with the stored Evernote and Facebook tokens and the four
 * Twitter credential parts, checks for whether each is present, and start, stop and active
 * controls bound to the SDK object.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GSocialManager;

public interface GSocialManagerPrivate extends GSocialManager
{
    String getEvernoteToken();
    String getFacebookToken();
    String getTwitterConsumerKey();
    String getTwitterConsumerSecret();
    String getTwitterOauthToken();
    String getTwitterOauthTokenSecret();
    boolean hasEvernoteToken();
    boolean hasFacebookToken();
    boolean hasTwitterCredentials();
    int getAuthenticated(int dest);
    void setActive(boolean active);
    void start(GBrirotoPrivate ping);
    void stop();
}
