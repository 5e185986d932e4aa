package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.syvirel.base.SyvirelCommonBase;
import org.syvirel.common.util.CommonDateUtils;

/**
 * Access token for the Syvirel API
 * 
 *
 */
public class SyvirelToken extends SyvirelCommonBase {

	private static final long serialVersionUID = -2916470272167237089L;

	@SerializedName(value = "access_token")
	private final String mAccessToken;

	@SerializedName(value = "token_type")
	private final String mTokenType;

	@SerializedName(value = "expires_in")
	private final Integer mTimeToLive;

	@SerializedName(value = "refresh_token")
	private final String mRefreshToken;

	/**
	 * Set when the object is built, so the lifetime counts from local creation; with expires_in
	 * 3600 and creation at 10:00 the token times out at 11:00.
	 */
	private final Date mCreationTimestamp;

	@SuppressWarnings("unused")
	private SyvirelToken() {
		// Used by Gson, which then fills the final fields from the JSON; the creation time is
		// still taken here.
		super();
		mAccessToken = null;
		mTokenType = null;
		mTimeToLive = null;
		mRefreshToken = null;
		mCreationTimestamp = new Date();
	}

	/**
	 * Constructor to initialize the final fields
	 * 
	 * @param timeToLive
	 *            the time to live in seconds
	 * @param accessToken
	 *            The token to access the Syvirel API
	 * @param tokenType
	 *            type of the token
	 * @param refreshToken
	 *            the refresh token
	 */
	public SyvirelToken(Integer timeToLive, String accessToken, String tokenType, String refreshToken) {
		super();
		mAccessToken = accessToken;
		mTokenType = tokenType;
		mTimeToLive = timeToLive;
		mRefreshToken = refreshToken;
		mCreationTimestamp = new Date();
	}

	/**
	 * Gets the time when this session token is devaluated.
	 * 
	 * @return the timeout timestamp
	 */
	public Date getTimeoutTimestamp() {
		// mTimeToLive must be non-null here, because it is unboxed.
		return CommonDateUtils.dateByAddingTimeIntervalInSeconds(mCreationTimestamp, mTimeToLive.intValue());
	}

	/**
	 * @return the timeToLive
	 */
	public int getTimeToLive() {
		// Unboxing, so this throws when no lifetime is set.
		return mTimeToLive;
	}

	/**
	 * @return the access token to use against the Syvirel API
	 */
	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * @return the refreshToken
	 */
	public String getRefreshToken() {
		return mRefreshToken;
	}

	/**
	 * @return the tokenType
	 */
	public String getTokenType() {
		return mTokenType;
	}

	/**
	 * @return the creation timestamp
	 */
	public Date getCreationTimestamp() {
		return mCreationTimestamp;
	}

	/**
	 * Checks if this token is still valid.
	 * 
	 * @return <code>true</code> if this token is valid
	 */
	public boolean isValid() {
		// The field checks run first and short-circuit, so getTimeoutTimestamp() is only reached
		// with a non-null lifetime.
		boolean result = false;

		// check if object is properly initialized
		result = ((mTimeToLive != null) && (mTimeToLive != 0) && (mAccessToken != null) && (mAccessToken.length() != 0) && (mCreationTimestamp != null));

		// if token is valid in general, then check if it is still valid by date
		if (result == true) {
			Date now = new Date();
			// The token counts as invalid from the timeout instant on, not only after it.
			result = now.before(getTimeoutTimestamp());
		}

		return result;
	}

	@Override
	public String toString() {
		// token values are masked so they do not end up in logs
		return "SyvirelToken [mAccessToken=" + (mAccessToken != null ? "***" : null) + ", mTokenType=" + mTokenType + ", mTimeToLive=" + mTimeToLive + ", mRefreshToken=" + (mRefreshToken != null ? "***" : null)
				+ ", creationTimestamp=" + mCreationTimestamp + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((mCreationTimestamp == null) ? 0 : mCreationTimestamp.hashCode());
		result = prime * result + ((mAccessToken == null) ? 0 : mAccessToken.hashCode());
		result = prime * result + ((mRefreshToken == null) ? 0 : mRefreshToken.hashCode());
		result = prime * result + ((mTimeToLive == null) ? 0 : mTimeToLive.hashCode());
		result = prime * result + ((mTokenType == null) ? 0 : mTokenType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SyvirelToken other = (SyvirelToken) obj;
		// The creation time takes part in equality, so two tokens with the same values built at
		// different moments differ.
		if (mCreationTimestamp == null) {
			if (other.mCreationTimestamp != null)
				return false;
		} else if (!mCreationTimestamp.equals(other.mCreationTimestamp))
			return false;
		if (mAccessToken == null) {
			if (other.mAccessToken != null)
				return false;
		} else if (!mAccessToken.equals(other.mAccessToken))
			return false;
		if (mRefreshToken == null) {
			if (other.mRefreshToken != null)
				return false;
		} else if (!mRefreshToken.equals(other.mRefreshToken))
			return false;
		if (mTimeToLive == null) {
			if (other.mTimeToLive != null)
				return false;
		} else if (!mTimeToLive.equals(other.mTimeToLive))
			return false;
		if (mTokenType == null) {
			if (other.mTokenType != null)
				return false;
		} else if (!mTokenType.equals(other.mTokenType))
			return false;
		return true;
	}

}
