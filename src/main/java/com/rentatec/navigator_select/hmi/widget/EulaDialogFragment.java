/*
 * A privacy consent dialog that cannot be cancelled, with Accept and Decline buttons both handled
 * by this fragment's onClick. The answer is stored under "eula_privacy" as true or false before
 * the parent class handles the click. A decline while hosted by StartScreenActivity then finishes
 * that activity.
 */
package com.rentatec.navigator_select.hmi.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.StartScreenActivity;
import com.rentatec.navigator_select.util.DialogFragmentUtil;

/**
 * The privacy consent. Accepting stores "eula_privacy"; declining it on the start screen ends the
 * app. The host learns the answer through its dialog listener.
 */
public class EulaDialogFragment extends DialogFragmentUtil.CustomDialogFragment
{
    public EulaDialogFragment()
    {
        setArguments(new Bundle());
        // Not cancelable, so the back key or a tap outside cannot close the dialog without an
        // answer.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TXT_PRIVACY_TITLE)
                .setMessage(R.string.TXT_PRIVACY_TEXT)
                .setPositiveButton(R.string.TXT_BTN_ACCEPT, this)
                .setNegativeButton(R.string.TXT_BTN_DECLINE, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Any button other than the positive one counts as a decline and stores false.
        final boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("eula_privacy", accepted).apply();
        super.onClick(dialog, which);
        // Only the start screen is finished; from any other host, a decline just stores false.
        if (!accepted && getActivity() instanceof StartScreenActivity)
        {
            getActivity().finish();
        }
    }
}
