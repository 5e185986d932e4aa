/*
 * Base dialog for SDK popups: subclasses call the setup methods to add up to three buttons, and
 * each press goes through an overridable hook to an internal listener. The positive button maps to
 * popupConfirmed, the neutral one to popupDismissed and the negative one to popupCancelled. The
 * internal listener notifies SyvirelSDKNotifier and then forwards to the listener given in the
 * constructor. Subclasses override the hooks to add work after calling super, and helpers give
 * access to hints and a shuffled avatar list from the SDK controller.
 */
package org.syvirel.sdk.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.hint.SyvirelHint;
import org.syvirel.base.hint.SyvirelHints;
import org.syvirel.common.CommonConstants;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.sdk.core.SyvirelSDKNotifier;
import org.syvirel.sdk.util.SyvirelSDKUtils;

public abstract class SyvirelPopup extends AlertDialog
{
    /**
     * Built from the runtime object, so subclasses log under their own tag; it is an instance
     * field, not a constant.
     */
    protected String TAG = Utils.getTag(this);

    /**
     * internal listener that wraps a listener passed in constructor
     */
    private final SyvirelPopupCompletionListener mInternalListener = new SyvirelPopupCompletionListener()
    {
        // Every outcome calls SyvirelSDKNotifier.syvirelPopupDismissed first. The caller's listener
        // may be null, and it always receives this popup, not the argument.
        @Override
        public void popupConfirmed(SyvirelPopup popup)
        {
            SyvirelSDKNotifier.syvirelPopupDismissed();

            if (mCompletionListener != null)
            {
                mCompletionListener.popupConfirmed(SyvirelPopup.this);
            }
        }


        @Override
        public void popupCancelled(SyvirelPopup popup)
        {
            SyvirelSDKNotifier.syvirelPopupDismissed();

            if (mCompletionListener != null)
            {
                mCompletionListener.popupCancelled(SyvirelPopup.this);
            }
        }


        @Override
        public void popupDismissed(SyvirelPopup popup)
        {
            SyvirelSDKNotifier.syvirelPopupDismissed();

            if (mCompletionListener != null)
            {
                mCompletionListener.popupDismissed(SyvirelPopup.this);
            }
        }
    };


    private final SyvirelPopupCompletionListener mCompletionListener;

    /**
     * Arbitrary caller data kept with the popup; nothing in this class reads it.
     */
    private Object mTag;


    public SyvirelPopup(Context context, int theme, SyvirelPopupCompletionListener completionListener)
    {
        super(context, theme);
        mCompletionListener = completionListener;
        // The back key cannot cancel the dialog, so a result reaches the listener through the
        // button callbacks.
        setCancelable(false);
    }


    public SyvirelPopup(Context context, SyvirelPopupCompletionListener completionListener)
    {
        super(context);
        mCompletionListener = completionListener;
        setCancelable(false);
    }


    /**
     * Hook for subclasses; overrides should call super so the notifier and the caller's listener
     * still run.
     */
    protected void pressedPositiveButton()
    {
        mInternalListener.popupConfirmed(this);
    }


    protected void pressedNeutralButton()
    {
        mInternalListener.popupDismissed(this);
    }


    protected void pressedNegativeButton()
    {
        mInternalListener.popupCancelled(this);
    }


    public void setupPositiveButton(String confirmationButtonText)
    {
        // AlertDialog also dismisses the dialog after this click is handled.
        setButton(BUTTON_POSITIVE, confirmationButtonText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                pressedPositiveButton();
            }
        });
    }


    public void setupNeutralButton(String dismissButtonText)
    {
        setButton(BUTTON_NEUTRAL, dismissButtonText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                pressedNeutralButton();
            }
        });
    }


    public void setupNegativeButton(String declineButtonText)
    {
        setButton(BUTTON_NEGATIVE, declineButtonText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                pressedNegativeButton();
            }
        });
    }


    public void setTag(Object tag)
    {
        mTag = tag;
    }


    public Object getTag()
    {
        return mTag;
    }


    /**
     * Looks up a hint by id in the controller's hints; outside debug mode it returns null when the
     * controller has no hints.
     */
    protected SyvirelHint getHint(String hintId)
    {
        SyvirelHints syvirelHints = SyvirelSDKController.getInstance().getHints();

        if (syvirelHints == null)
        {
            CommonLogger.w(TAG, "hints are null!");

            // In debug mode this assertion always fails, because syvirelHints is null here. A
            // missing hints object then stops execution instead of yielding null.
            if (CommonConstants.DEBUG_MODE_ENABLED)
            {
                Assert.assertNotNull(syvirelHints);
            }

            return null;
        }

        return syvirelHints.getHint(hintId);
    }


    /**
     * Delegates to SyvirelSDKUtils.getRandomAvatars, so each call gives a freshly shuffled list.
     */
    protected List<Integer> getRandomAvatars()
    {
        return SyvirelSDKUtils.getRandomAvatars();
    }
}
