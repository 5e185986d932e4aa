/*
 * Describes a user's link to an external account of a given connection type, read from JSON: the
 * account's user id, access token, expiry date and the active, connected and expired flags.
 * Outside callers build one through createConnectionForCreation, because the setters are protected
 * and reachable only from this package and subclasses. Equality and hashing cover all seven
 * fields.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import org.syvirel.base.data.types.SyvirelConnectionType;

public class SyvirelConnection implements Serializable {

	private static final long serialVersionUID = -5072520194200500126L;

	@SerializedName("active")
	private boolean mActive;

	@SerializedName("connected")
	private boolean mConnected;

	@SerializedName("expired")
	private boolean mExpired;

	@SerializedName("expires_at")
	private Date mExpiresAt;

	@SerializedName("type")
	private SyvirelConnectionType mType;

	@SerializedName("user_id")
	private String mUserId;

	@SerializedName("access_token")
	private String mAccessToken;

	/**
	 * Sets only the type, user id, token and expiry. The active, connected and expired flags keep
	 * their default of false, and null arguments are stored as given.
	 */
	public static SyvirelConnection createConnectionForCreation(final SyvirelConnectionType type, final String userId,
			final String accessToken, final Date expiresAt) {
		final SyvirelConnection conn = new SyvirelConnection();
		conn.setType(type);
		conn.setUserId(userId);
		conn.setAccessToken(accessToken);
		conn.setExpiresAt(expiresAt);
		return conn;
	}

	public boolean isActive() {
		return mActive;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isExpired() {
		return mExpired;
	}

	/**
	 * Returns the stored Date itself, so changing it changes this connection's equality and hash.
	 */
	public Date getExpiresAt() {
		return mExpiresAt;
	}

	public SyvirelConnectionType getType() {
		return mType;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
	
	protected void setActive(final boolean pActive) {
		mActive = pActive;
	}

	protected void setConnected(final boolean pConnected) {
		mConnected = pConnected;
	}

	protected void setExpired(final boolean pExpired) {
		mExpired = pExpired;
	}

	protected void setExpiresAt(final Date pExpiresAt) {
		mExpiresAt = pExpiresAt;
	}

	protected void setType(final SyvirelConnectionType pType) {
		mType = pType;
	}

	protected void setUserId(final String pUserId) {
		mUserId = pUserId;
	}

	protected void setAccessToken(final String pAccessToken) {
		mAccessToken = pAccessToken;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccessToken == null) ? 0 : mAccessToken.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false, so each flag
		// adds what hashing a Boolean would.
		result = prime * result + (mActive ? 1231 : 1237);
		result = prime * result + (mConnected ? 1231 : 1237);
		result = prime * result + (mExpired ? 1231 : 1237);
		result = prime * result + ((mExpiresAt == null) ? 0 : mExpiresAt.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		result = prime * result + ((mUserId == null) ? 0 : mUserId.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final SyvirelConnection other = (SyvirelConnection) obj;
		if (mAccessToken == null) {
			if (other.mAccessToken != null) {
				return false;
			}
		} else if (!mAccessToken.equals(other.mAccessToken)) {
			return false;
		}
		if (mActive != other.mActive) {
			return false;
		}
		if (mConnected != other.mConnected) {
			return false;
		}
		if (mExpired != other.mExpired) {
			return false;
		}
		if (mExpiresAt == null) {
			if (other.mExpiresAt != null) {
				return false;
			}
		} else if (!mExpiresAt.equals(other.mExpiresAt)) {
			return false;
		}
		if (mType != other.mType) {
			return false;
		}
		if (mUserId == null) {
			if (other.mUserId != null) {
				return false;
			}
		} else if (!mUserId.equals(other.mUserId)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The returned text includes the full access token.
		return "SyvirelConnection [mActive=" + mActive + ", mConnected=" + mConnected + ", mExpired=" + mExpired
				+ ", mExpiresAt=" + mExpiresAt + ", mType=" + mType + ", mUserId=" + mUserId + ", mAccessToken="
				+ mAccessToken + "]";
	}
}
