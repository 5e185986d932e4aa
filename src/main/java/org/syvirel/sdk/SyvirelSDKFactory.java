/*
 * Supplies the SDK's user-facing pieces: popups for activation, user conversion, match handling
 * and route info, intents for the menu and ride-detail screens, and a navigation view. Every popup
 * method takes a completion listener, which the popup is built with. Implementations are obtained
 * through the notifier's getFactory.
 */
package org.syvirel.sdk;

import android.content.Intent;
import android.view.View;

import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.sdk.popup.SyvirelPopup;
import org.syvirel.sdk.popup.SyvirelPopupCompletionListener;

public interface SyvirelSDKFactory {

	public SyvirelPopup createActivateSyvirelPopup(SyvirelPopupCompletionListener listener);

	public SyvirelPopup createUserConversionPopup(SyvirelPopupCompletionListener listener);

	public SyvirelPopup createMatchDetailsPopup(SyvirelRideMatch pRideMatch, SyvirelPopupCompletionListener listener);

	public SyvirelPopup createMatchRequestPopup(SyvirelRideMatch pRideMatch, SyvirelPopupCompletionListener listener);

	public SyvirelPopup createMatchRequestConfirmPopup(SyvirelRideMatch pRideMatch, SyvirelPopupCompletionListener pListener);

	public SyvirelPopup createRideRouteInfoPopup(SyvirelPopupCompletionListener pListener);

	public SyvirelPopup createPickupLocationReachedWithUserPopup(SyvirelUserProfile pUserInfo, SyvirelPopupCompletionListener pListener);

	public SyvirelPopup createMatchNotAcceptablePopup(SyvirelUserProfile pUserInfo, SyvirelPopupCompletionListener pListener);

	/**
	 * Generic popup built entirely from Android resource ids for its icon, title, message and
	 * three buttons.
	 */
	public SyvirelPopup createDefaultPopup(int iconResId, int titleResId, int messageResId, int positiveButtonResId, int normalButtonResId, int negativeButtonResId, SyvirelPopupCompletionListener pListener);

	public SyvirelPopup createMatchWillNotJoinRidePopup(SyvirelUserProfile pUserInfo, SyvirelPopupCompletionListener pListener);

	public Intent getMenuActivityIntent();

	/**
	 * Same menu intent as the no-argument form, but for the given ride id.
	 */
	public Intent getMenuActivityIntent(String rideId);

	public Intent getRideDetailActivityIntent(String pDetailType);

	/**
	 * Returns a new view that the host app places in its own layout.
	 */
	public View createNavigationView();

}
