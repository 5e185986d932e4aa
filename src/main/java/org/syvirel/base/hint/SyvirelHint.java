package org.syvirel.base.hint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Stores a hint provided by the Syvirel server
 *
 *
 */
public class SyvirelHint implements Serializable {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -7248773884428047834L;

	/**
	 * As a non-transient instance field, TAG is part of the Java serialized form.
	 */
	private final String TAG = Utils.getTag(this);

	@SerializedName("title")
	private final String mTitle;

	@SerializedName("text")
	private final String mText;

	@SerializedName("icon")
	private final String mIcon;

	/**
	 * JSON key "button" holds the button url.
	 */
	@SerializedName("button")
	private final String mButtonUrl;

	@SerializedName("button_text")
	private final String mButtonText;

	/**
	 * Constructor
	 */
	public SyvirelHint(String mTitle, String mText, String mIcon, String mButtonUrl, String mButtonText) {
		this.mTitle = mTitle;
		this.mText = mText;
		this.mIcon = mIcon;
		this.mButtonUrl = mButtonUrl;
		this.mButtonText = mButtonText;
	}

	/**
	 * Returns the title
	 * @return the title or null
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * Returns the text
	 * @return the text or null
	 */
	public String getText() {
		return mText;
	}

	/**
	 * returns a custom icon url, null if no such icon exists
	 */
	public String getCustomIconUrl() {
		// Any value starting with "http" (so "https" too) is a remote url; anything else is
		// treated as a local icon name by getIconId.
		if (mIcon != null && mIcon.startsWith("http")) {
			return mIcon;
		} else {
			return null;
		}
	}

	/**
	 * returns the default icon - might be useful when the custom icon url is somehow broken
	 */
	public int getDefaultIconId() {
		return SyvirelBaseContext.getInstance().getResourceIdHelper().getDrawableResourceId("syvirel_logo_big");
	}

	/**
	 * Returns the local icon resource id
	 * @return the icon id, or the default icon id if no local icon is found
	 */
	public int getIconId() {
		int result = 0;
		if (mIcon != null && !mIcon.startsWith("http")) {
			try {
				// Only non-url names are looked up; a null icon or a url icon always ends with the
				// default icon.
				result = SyvirelBaseContext.getInstance().getResourceIdHelper().getDrawableResourceId(mIcon);
			} catch (Exception ex) {
				CommonLogger.w(TAG, "Icon name does not map on local resource: " + mIcon);
			}
		}
		// A zero result and a failed lookup both fall back here, so the result is nonzero unless
		// the default lookup also gives 0.
		if (result == 0) {
			result = getDefaultIconId();
		}
		return result;
	}

	/**
	 * Returns the button url
	 * @return the button url or null
	 */
	public String getButtonUrl() {
		return mButtonUrl;
	}

	/**
	 * Returns the button text
	 * @return the button text or null
	 */
	public String getButtonText() {
		return mButtonText;
	}

	@Override
	public String toString() {
		return "SyvirelSDKHint [mTitle=" + mTitle + ", mText=" + mText + ", mIcon=" + mIcon + ", mButtonUrl=" + mButtonUrl + ", mButtonText=" + mButtonText + "]";
	}
}
