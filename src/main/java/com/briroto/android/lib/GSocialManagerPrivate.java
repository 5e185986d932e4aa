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
    void clearEvernoteToken();
    void clearFacebookToken();
    void clearTwitterCredentials();
    void registerEvernoteToken(String token);
    void registerFacebookToken(String token);
    void registerTwitterCredentials(String consumerKey, String consumerSecret, String oauthToken, String oauthTokenSecret);
    void setActive(boolean active);
    void start(GBrirotoPrivate ping);
    void stop();
}
