package com.rentatec.navigator_select.hmi.foursquare;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.DialogFragmentUtil.CustomDialogFragment;

/**
 * Error dialog of the social (Foursquare) screens. The argument "error_code" holds the ordinal of an
 * ErrorCode; its positive button goes to the listener set here, or to the usual dialog listeners.
 */
public class SocialErrorFragment extends CustomDialogFragment {

    public enum ErrorCode {
        NETWORK, AUTH, LOCATION
    }

    private DialogInterface.OnClickListener mPositiveClickListener;

    public void setPositiveClickListener(DialogInterface.OnClickListener listener) {
        mPositiveClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ErrorCode code = ErrorCode.values()[getArguments().getInt("error_code", 0)];
        int message;
        switch (code) {
            case AUTH:
                message = R.string.social_error_auth;
                break;
            case LOCATION:
                message = R.string.social_error_location;
                break;
            default:
                message = R.string.TXT_ALERT_NO_NETWORK;
                break;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.TXT_ERROR)
                .setMessage(message)
                .setPositiveButton(R.string.TXT_BTN_POPUP_OK, mPositiveClickListener != null ? mPositiveClickListener : this)
                .create();
    }
}
