package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents the privacy settings that user can apply to the app.
 */
public class SyvirelPrivacySettings {

	/**
	 * JSON key "share_live_position". If the key is missing, the primitive keeps its default of
	 * false.
	 */
	@SerializedName("share_live_position")
	private boolean sharedLivePosition;

	public boolean isSharedLivePosition() {
		return sharedLivePosition;
	}

	public void setSharedLivePosition(boolean sharedLivePosition) {
		this.sharedLivePosition = sharedLivePosition;
	}

	@Override
	public String toString() {
		return "SyvirelPrivacySettings [sharedLivePosition=" + sharedLivePosition
				+ "]";
	}
	
	
}
