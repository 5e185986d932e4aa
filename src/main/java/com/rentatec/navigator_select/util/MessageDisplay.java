/*
 * Static helpers that show a dialog with a single OK button; the one-argument form passes true, so
 * tapping OK also finishes the activity.
 */
package com.rentatec.navigator_select.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.rentatec.navigator_select.R;

/**
 * Shows a message that the user can only acknowledge; by default acknowledging closes the screen.
 */
public final class MessageDisplay
{
    private MessageDisplay()
    {
    }

    public static void showMessage(Activity activity, String message)
    {
        showMessage(activity, message, true);
    }

    public static void showMessage(final Activity activity, String message, final boolean finishActivity)
    {
        // The dialog cannot be cancelled, so Back or a touch outside it does not close it; only OK
        // does, and only OK can call finish.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.TXT_BTN_POPUP_OK, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (finishActivity)
                        {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
