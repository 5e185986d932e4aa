/*
 * Shows a dialog that cannot be cancelled, telling the user an item is not purchased and offering
 * a shop button and a cancel button. createNewInstance stores the message resource id, the finish
 * flag and the product key in the fragment arguments, so they survive the fragment being
 * recreated. onCreateDialog reads the message and makes this fragment the listener for both
 * buttons. onClick opens the shop with the product key on the positive button, and after either
 * button finishes the host activity if the flag was set.
 */
package com.rentatec.navigator_select.hmi.safetycams;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.util.DialogFragmentUtil;

@SuppressWarnings("deprecation")
public class ItemNotPurchasedDialogFragment extends DialogFragmentUtil.CustomDialogFragment {
	
	private static final String EXTRA_KEY_MESSAGE = "message";
	
	private static final String EXTRA_KEY_SHOULD_FINISH = "should_finish";
	
	private static final String EXTRA_KEY_PRODUCT_KEY = "product_key";
	
	public static final String TAG_ITEM_NOT_PURCHASED_DIALOG = "item_not_purchased";
	
	public static ItemNotPurchasedDialogFragment createNewInstance(int message, boolean shouldFinish, String productKey) {
		
		Bundle extras = new Bundle();
		
		extras.putInt(EXTRA_KEY_MESSAGE, message);
		
		extras.putBoolean(EXTRA_KEY_SHOULD_FINISH, shouldFinish);
		
		extras.putString(EXTRA_KEY_PRODUCT_KEY, productKey);
		
		ItemNotPurchasedDialogFragment dialog = new ItemNotPurchasedDialogFragment();
		
		// With cancelling off, back presses and outside touches do not dismiss the dialog, so the
		// user has to leave through a button and onClick always sees the finish flag.
		dialog.setCancelable(false);
		
		dialog.setArguments(extras);
		
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		int messageId = getArguments().getInt(EXTRA_KEY_MESSAGE);
		
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_AlertDialog);
		
		// The message is a string resource id, not text. Both buttons report to this fragment's
		// onClick, which tells them apart by the button constant.
		dialogBuilder.setMessage(messageId).setPositiveButton(R.string.TXT_SHOP_TITLE, this).setNegativeButton(R.string.TXT_BTN_CANCEL, this);
		
		return dialogBuilder.create();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		super.onClick(dialog, which);
		
		boolean shouldFinish = getArguments().getBoolean(EXTRA_KEY_SHOULD_FINISH);
		
		String productKey = getArguments().getString(EXTRA_KEY_PRODUCT_KEY);
		
		switch (which) {
		
		case DialogInterface.BUTTON_POSITIVE:
			
			Intent intentShop = ((NaviApp) getActivity().getApplicationContext()).createShopIntent(getActivity());
			
			// When the application returns no shop intent, nothing is started, but the finish step
			// below still runs.
			if (intentShop != null) {
				
				intentShop.putExtra("shop_product_details", productKey);
				
				getActivity().startActivity(intentShop);
			}
			
			break;
		
		}
		
		// This runs after either button, so cancelling also closes the host activity when the flag
		// is set.
		if ( shouldFinish) {
			
			getActivity().finish();
		}
	}
	
}
