/*
 * Keeps a carpool-requests choice that starts as the user data setting when the popup is built.
 * Subclasses can change it with setCarpoolRequestsEnabled, and it is applied only when the popup
 * closes through the positive or neutral button. There the base class reports the outcome first;
 * then the choice is compared with the current user data and, if they differ, requests are
 * activated or deactivated in the SDK logic. The negative button leaves the setting untouched.
 */
package org.syvirel.sdk.popup;

import android.content.Context;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.sdk.core.SyvirelSDKLogic;

public abstract class SyvirelActiveStatusPopup extends SyvirelPopup
{
    /**
     * Local choice; it may differ from user data until a positive or neutral press applies it.
     */
    private boolean mCarpoolRequestsEnabled;


    public SyvirelActiveStatusPopup(Context context, int theme, SyvirelPopupCompletionListener completionListener)
    {
        super(context, theme, completionListener);
        mCarpoolRequestsEnabled = isCarpoolRequestsEnabled();
    }


    public SyvirelActiveStatusPopup(Context context, SyvirelPopupCompletionListener completionListener)
    {
        super(context, completionListener);
        mCarpoolRequestsEnabled = isCarpoolRequestsEnabled();
    }


    protected boolean isCarpoolRequestsEnabled()
    {
        return SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled();
    }


    protected void setCarpoolRequestsEnabled(boolean enabled)
    {
        mCarpoolRequestsEnabled = enabled;
    }


    @Override
    protected void pressedPositiveButton()
    {
        super.pressedPositiveButton();
        handleCarpoolRequestsSetting();
    }


    @Override
    protected void pressedNeutralButton()
    {
        super.pressedNeutralButton();
        handleCarpoolRequestsSetting();
    }


    /**
     * handle carpool requests setting after the popup is dismissed
     */
    private void handleCarpoolRequestsSetting()
    {
        // check if the carpool requests mode was changed
        if (mCarpoolRequestsEnabled != isCarpoolRequestsEnabled())
        {
            // Logs the stored value first, then the popup's choice, e.g. "true -> false" right
            // before requests are deactivated.
            CommonLogger.i(TAG, "Carpool requests setting changed: " + isCarpoolRequestsEnabled() + " -> " + mCarpoolRequestsEnabled);

            final SyvirelSDKLogic logic = SyvirelSDKController.getInstance().getSDKLogic();

            if (mCarpoolRequestsEnabled)
            {
                logic.activateSyvirelForRequests();
            }
            else
            {
                logic.deactivateSyvirelForRequests();
            }
        }
    }
}
