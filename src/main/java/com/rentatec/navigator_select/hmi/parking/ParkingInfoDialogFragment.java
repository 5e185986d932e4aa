package com.rentatec.navigator_select.hmi.parking;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.DialogFragmentUtil.CustomDialogFragment;

/**
 * Explains the parking map: the colours of the street sections, the price filter and the long
 * press that selects a section.
 */
public class ParkingInfoDialogFragment extends CustomDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.parking_info_title)
                .setMessage(R.string.parking_info_text)
                .setPositiveButton(R.string.TXT_BTN_OK, this)
                .create();
    }
}
