package org.syvirel.sdk.core;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.syvirel.base.data.SyvirelUserData;

/**
 * User data of the SDK: the user's ride settings and, per ride, the time up to which its events
 * were fetched. Saved with the rest of the user data.
 */
public class SyvirelSDKUserData extends SyvirelUserData {
	private static final long serialVersionUID = 1L;

	private boolean mCarpoolRequestsEnabled = true;
	private boolean mMileagePriceIsSyvirelPrice = true;
	private final HashMap<String, Date> mEventCheckTimestamps = new HashMap<String, Date>();

	public boolean isCarpoolRequestsEnabled() {
		return mCarpoolRequestsEnabled;
	}

	public void setCarpoolRequestsEnabled(boolean enabled) {
		mCarpoolRequestsEnabled = enabled;
	}

	public boolean isMileagePriceIsSyvirelPrice() {
		return mMileagePriceIsSyvirelPrice;
	}

	public void setMileagePriceIsSyvirelPrice(boolean syvirelPrice) {
		mMileagePriceIsSyvirelPrice = syvirelPrice;
	}

	/**
	 * @return ride ident to the creation time of the last event fetched for that ride
	 */
	public Map<String, Date> getEventCheckTimestamps() {
		return mEventCheckTimestamps;
	}
}
