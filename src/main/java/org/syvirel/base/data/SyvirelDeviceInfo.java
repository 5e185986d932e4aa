/*
 * Holds a device registration: a push token with device type "gcm", or a mobile number with type
 * "mobile", plus verification data. The private constructor leaves the static factories as the way
 * other classes create instances. Each factory sets the device type first, then the identifier
 * and, where given, the registration date or verification code. The verification code goes to JSON
 * as "verification_token".
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Device registration sent as "identifier" and "device_type". Not a SyvirelBase, and equals is not
 * overridden, so instances compare by identity.
 */
public class SyvirelDeviceInfo 
implements Serializable {

	private static final long serialVersionUID = -7981360918285188512L;

	public final static String MOBILE_DEVICE_TYPE = "mobile"; //$NON-NLS-1$
	public final static String ANDROID_DEVICE_TYPE = "gcm"; //$NON-NLS-1$
	// ---

	public static SyvirelDeviceInfo createDefaultAndroidDeviceInfo() {
		SyvirelDeviceInfo result = new SyvirelDeviceInfo();
		result.setDeviceType(ANDROID_DEVICE_TYPE);
		return result;
	}

	public static SyvirelDeviceInfo createDefaultMobileDeviceInfo() {
		SyvirelDeviceInfo result = new SyvirelDeviceInfo();
		result.setDeviceType(MOBILE_DEVICE_TYPE);
		return result;
	}

	/**
	 * Example: the result has type "gcm", the token as identifier and the given date; the date
	 * setter is protected, so this factory is the public way to set a registration date.
	 */
	public static SyvirelDeviceInfo createAndroidDeviceInfoWithPushToken(String pushToken, Date registrationDate) {
		SyvirelDeviceInfo result = createDefaultAndroidDeviceInfo();
		result.setIdentifier(pushToken);
		result.setRegistrationDate(registrationDate);
		return result;
	}

	public static SyvirelDeviceInfo createMobileDeviceInfoWithNumber(String mobileNumber) {
		SyvirelDeviceInfo result = createDefaultMobileDeviceInfo();
		result.setIdentifier(mobileNumber);
		return result;
	}

	public static SyvirelDeviceInfo createMobileDeviceInfoWithNumber(String mobileNumber, String verificationCode) {
		// Builds on the one-argument overload, so type and identifier are set before the code is
		// added.
		SyvirelDeviceInfo result = createMobileDeviceInfoWithNumber(mobileNumber);
		result.setVerificationCode(verificationCode);
		return result;
	}
	// ---

	// encapsulated registration date (= Zuordnungsdatum)
	private Date mRegistrationDate = null;

	@SerializedName("identifier")
	private String mIdentifier = null;

	// device_type [string] - always GCM for android
	@SerializedName("device_type")
	private String mDeviceType = null;

	@SerializedName("verified")
	private Boolean mVerified;
	
	@SerializedName("verification_token")
	private String mVerificationCode;

	private SyvirelDeviceInfo() {
		super();
		mRegistrationDate = null;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public Date getRegistrationDate() {
		return mRegistrationDate;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public Boolean getVerified() {
		// Gives false when the "verified" key was missing, never null.
		return (mVerified == null) ? false : mVerified;
	}

	public void setIdentifier(String mIdentifier) {
		this.mIdentifier = mIdentifier;
	}

	public void setDeviceType(String mDeviceType) {
		this.mDeviceType = mDeviceType;
	}

	protected void setVerified(Boolean mVerified) {
		this.mVerified = mVerified;
	}

	protected void setRegistrationDate(Date registrationDate) {
		this.mRegistrationDate = registrationDate;
	}

	public void setVerificationCode(String mVerificationCode) {
		this.mVerificationCode = mVerificationCode;
	}

	public String getVerificationCode() {
		return mVerificationCode;
	}

	@Override
	public String toString() {
		// Labels the output SyvirelDeviceToken and leaves out mVerificationCode.
		return "SyvirelDeviceToken [mIdentifier=" + mIdentifier + ", mDeviceType=" + mDeviceType
				+ ", mVerified=" + mVerified + ", mRegistrationDate=" + mRegistrationDate + "]";
	}
}
