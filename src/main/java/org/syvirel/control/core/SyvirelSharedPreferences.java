/*
 * Typed getters and setters over one private preferences file named syvirel.preferences, so
 * callers never handle keys or editors. Each getter reads a single key with a fixed default and
 * logs the value. Each setter opens an editor, writes one key and calls commit, logging an error
 * if that returns false. Nothing is cached in this class: every call goes back to the context, so
 * a value written by any setter is read by the matching getter at once.
 */
package org.syvirel.control.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.syvirel.base.SyvirelConstants;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Like SharedPreferences, but using implicit getters and setters.
 *
 */
public class SyvirelSharedPreferences {

    protected final String TAG = Utils.getTag(this);

    /**
     * Context used for each preferences lookup; kept for the object's lifetime.
     */
    private final Context mContext;

    public SyvirelSharedPreferences(final Context _context) {
        mContext = _context;
    }

    private SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app. Android caches the instance per
        // file name, so repeated lookups here are cheap.
        return mContext.getSharedPreferences("syvirel.preferences", Context.MODE_PRIVATE);
    }

    /**
     * @return whether auto login is enabled or not
     */
    public boolean isAutologinEnabled() {
        // Unlike the other options, this key is a string literal rather than a constant; it
        // defaults to true when nothing has been stored.
        final boolean lAutologinEnabled = getSharedPreferences().getBoolean("autologin", true);
        CommonLogger.d( TAG, "returning SETTINGS_OPTION_AUTOLOGIN: " + lAutologinEnabled);
        return lAutologinEnabled;
    }

    /**
     * The new value is seen by the next isAutologinEnabled call on any instance reading the same
     * file.
     */
    public void setAutologinEnabled(boolean _autologin) {
        CommonLogger.d( TAG, "updating pAutologinEnabled value to " + _autologin );
        // A fresh editor per call, so each setter commits only its own key.
        final SharedPreferences.Editor lEdit = getSharedPreferences().edit();
        lEdit.putBoolean( "autologin", _autologin);
        // commit writes synchronously and returns whether the write succeeded; a failure is only
        // logged, and the caller is not told.
        if ( !lEdit.commit() )
            CommonLogger.e( TAG, "failed to set pAutologinEnabled value to " + _autologin );
    }

    public boolean isNotificationViaPush() {
        // Push notifications default to on until set.
        final boolean lNotifyViaPush = getSharedPreferences().getBoolean(SyvirelConstants.SETTINGS_OPTION_NOTIFICATION_PUSH, true);
        CommonLogger.d( TAG, "returning SETTINGS_OPTION_NOTIFICATION_PUSH: " + lNotifyViaPush);
        return lNotifyViaPush;
    }

    public void setNotificationViaPush(boolean _notifyViaPush) {
        CommonLogger.d( TAG, "updating pNotificationViaPush value to " + _notifyViaPush);
        final SharedPreferences.Editor lEdit = getSharedPreferences().edit();
        lEdit.putBoolean(SyvirelConstants.SETTINGS_OPTION_NOTIFICATION_PUSH, _notifyViaPush);
        if ( !lEdit.commit() )
            CommonLogger.e( TAG, "failed to set pNotificationViaPush value to " + _notifyViaPush );
    }

    public boolean isNotificationViaStatusBar() {
        // Status-bar notifications also default to on.
        final boolean lNotifyViaStatusBar = getSharedPreferences().getBoolean(SyvirelConstants.SETTINGS_OPTION_NOTIFICATION_STATUSBAR, true);
        CommonLogger.d( TAG, "returning SETTINGS_OPTION_NOTIFICATION_STATUSBAR: " + lNotifyViaStatusBar);
        return lNotifyViaStatusBar;
    }

    public void setNotificationViaStatusBar(boolean _notifyViaStatusbar) {
        CommonLogger.d( TAG, "updating pNotificationViaStatusBar value to " + _notifyViaStatusbar);
        final SharedPreferences.Editor lEdit = getSharedPreferences().edit();
        lEdit.putBoolean(SyvirelConstants.SETTINGS_OPTION_NOTIFICATION_STATUSBAR, _notifyViaStatusbar);
        if ( !lEdit.commit() )
            CommonLogger.e( TAG, "failed to set pNotificationViaStatusBar value to " + _notifyViaStatusbar );
    }

    public boolean isWizardShownOnce() {
        // Defaults to false, so a fresh install reports the wizard as not yet shown.
        final boolean lWizardWasShown = getSharedPreferences().getBoolean(SyvirelConstants.SETTINGS_OPTION_WIZARD_WAS_SHOWN, false);
        CommonLogger.d( TAG, "returning SETTINGS_OPTION_WIZARD_WAS_SHOWN: " + lWizardWasShown);
        return lWizardWasShown;
    }

    public void setWizardShownOnce(boolean _wizardShownOnce) {
        CommonLogger.d( TAG, "updating pWizardShownOnce value to " + _wizardShownOnce);
        final SharedPreferences.Editor lEdit = getSharedPreferences().edit();
        lEdit.putBoolean(SyvirelConstants.SETTINGS_OPTION_WIZARD_WAS_SHOWN, _wizardShownOnce);
        if ( !lEdit.commit() )
            CommonLogger.e( TAG, "failed to set pWizardShownOnce value to " + _wizardShownOnce );
    }

    public String getLastUsername() {
        // Falls back to an empty string when no username has been stored.
        final String lUsername = getSharedPreferences().getString(SyvirelConstants.SETTINGS_OPTION_LAST_USERNAME, "");
        CommonLogger.d( TAG, "returning SETTINGS_OPTION_LAST_USERNAME: " + lUsername);
        return lUsername;
    }

    public void setLastUsername(String _username) {
        CommonLogger.d( TAG, "updating pUsername value to " + _username);
        final SharedPreferences.Editor lEdit = getSharedPreferences().edit();
        // Passing null removes the key, after which getLastUsername returns the empty default.
        lEdit.putString(SyvirelConstants.SETTINGS_OPTION_LAST_USERNAME, _username);
        if ( !lEdit.commit() )
            CommonLogger.e( TAG, "failed to set pUsername value to " + _username );
    }

    public boolean isSyvirelSDKIntegrationDisabled() {
        // The default comes from a shared constant instead of a literal, unlike the other flags.
        boolean lSDKIntegrationDisabled = getSharedPreferences().getBoolean(SyvirelConstants.SETTINGS_OPTION_SDK_INTEGRATION_DISABLED, SyvirelConstants.SETTINGS_OPTION_DEFAULT_SDK_INTEGRATION_DISABLED);
        CommonLogger.d( TAG, "returning SETTINGS_OPTION_SDK_INTEGRATION_DISABLED: " + lSDKIntegrationDisabled);
        return lSDKIntegrationDisabled;
    }

    public void setSyvirelSDKIntegrationDisabled(boolean _disabled) {
        CommonLogger.d( TAG, "updating pIntegrationDisabled value to " + _disabled);
        final SharedPreferences.Editor lEdit = getSharedPreferences().edit();
        lEdit.putBoolean(SyvirelConstants.SETTINGS_OPTION_SDK_INTEGRATION_DISABLED, _disabled);
        if ( !lEdit.commit() )
            CommonLogger.e( TAG, "failed to set pIntegrationDisabled value to " + _disabled );
    }

    public boolean isMapDetourHintNoShow() {
        // Defaults to false until set.
        boolean lDetourHintNoShow = getSharedPreferences().getBoolean(SyvirelConstants.SETTINGS_OPTION_DETOUR_HINT_NOSHOW, false);
        CommonLogger.d( TAG, "returning SETTINGS_OPTION_DETOUR_HINT_NOSHOW: " + lDetourHintNoShow);
        return lDetourHintNoShow;
    }

    public void setMapDetourHintNoShow(boolean _noShow) {
        CommonLogger.d( TAG, "updating pIntegrationDisabled value to " + _noShow);
        final SharedPreferences.Editor lEdit = getSharedPreferences().edit();
        lEdit.putBoolean(SyvirelConstants.SETTINGS_OPTION_DETOUR_HINT_NOSHOW, _noShow);
        // As with the other setters, a failed commit is logged but not returned.
        if ( !lEdit.commit() )
            CommonLogger.e( TAG, "failed to set pMapDetourHintNoShow value to " + _noShow );
    }

}
