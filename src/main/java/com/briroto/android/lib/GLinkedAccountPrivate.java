/*
 * Writable linked account: id, type, user and display names, login, state and status ints, and a
 * GServerError. merge takes another GLinkedAccountPrivate.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GLinkedAccount;
import com.briroto.android.api.GServerError;

public interface GLinkedAccountPrivate extends GLinkedAccount
{
    GServerError getError();
    String getDisplayName();
    String getId();
    String getType();
    String getUserName();
    int getLogin();
    int getState();
    int getStatus();
    void merge(GLinkedAccountPrivate linkedAccount);
    void setDisplayName(String displayName);
    void setError(GServerError error);
    void setId(String id);
    void setLogin(int login);
    void setState(int state);
    void setStatus(int status);
    void setType(String type);
    void setUserName(String userName);
}
