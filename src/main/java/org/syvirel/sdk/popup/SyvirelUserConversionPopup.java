/*
 * Lets a popup change whether the SDK integration is disabled. The flag is read from shared
 * preferences at construction, and subclasses change it with setSyvirelIntegrationDisabled. On the
 * positive or neutral button it is written back and the application negotiator is told, but only
 * when it differs from the stored value. The negative button discards the change.
 */
package org.syvirel.sdk.popup;

import android.content.Context;

import org.syvirel.sdk.core.SyvirelSDKController;

public abstract class SyvirelUserConversionPopup extends SyvirelPopup
{
    /**
     * The popup's pending choice; true means disabled.
     */
    private boolean mSyvirelIntegrationDisabled;


    public SyvirelUserConversionPopup(Context context, int theme, SyvirelPopupCompletionListener completionListener)
    {
        super(context, theme, completionListener);
        mSyvirelIntegrationDisabled = isSyvirelIntegrationDisabled();
    }


    public SyvirelUserConversionPopup(Context context, SyvirelPopupCompletionListener completionListener)
    {
        super(context, completionListener);
        mSyvirelIntegrationDisabled = isSyvirelIntegrationDisabled();
    }


    protected boolean isSyvirelIntegrationDisabled()
    {
        return SyvirelSDKController.getInstance().getSharedPreferences().isSyvirelSDKIntegrationDisabled();
    }


    protected void setSyvirelIntegrationDisabled(boolean disabled)
    {
        mSyvirelIntegrationDisabled = disabled;
    }


    @Override
    protected void pressedPositiveButton()
    {
        super.pressedPositiveButton();
        updateSyvirelIntegrationDisabled();
    }


    @Override
    protected void pressedNeutralButton()
    {
        super.pressedNeutralButton();
        updateSyvirelIntegrationDisabled();
    }


    /**
     * if the disabled state of the integration changed, the app is notified
     */
    private void updateSyvirelIntegrationDisabled()
    {
        if (isSyvirelIntegrationDisabled() != mSyvirelIntegrationDisabled)
        {
            // Storage is updated before the application is notified of the new state.
            SyvirelSDKController.getInstance().getSharedPreferences().setSyvirelSDKIntegrationDisabled(mSyvirelIntegrationDisabled);
            SyvirelSDKController.getInstance().getSDKApplicationNegotiator().syvirelDisabledStateChanged(mSyvirelIntegrationDisabled);
        }
    }
}
