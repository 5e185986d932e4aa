package com.rentatec.navigator_select.http.chromium;

import android.os.Parcel;
import android.os.Parcelable;

public class ChromiumProductInfo implements Parcelable {

	public static final String STATE_ACTIVATED = "activated";
	
	public static final String STATE_BUY = "buy";
	
	public static final String STATE_NOT_AVAILABLE = "notavailable";

	public static final Parcelable.Creator<ChromiumProductInfo> CREATOR = new Parcelable.Creator<ChromiumProductInfo>() {
		public ChromiumProductInfo createFromParcel(Parcel in) {
			return new ChromiumProductInfo(in);
		}

		public ChromiumProductInfo[] newArray(int size) {
			return new ChromiumProductInfo[size];
		}
	};

	private String activationState;

	private String currency;

	private String description;

	private String expirationDate;

	private boolean isBase;

	private String key;

	private String name;

	private float price;

	private boolean subscription;

	private String version;

	public ChromiumProductInfo() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(version);
		dest.writeByte((byte) (isBase ? 1 : 0));
		dest.writeByte((byte) (subscription ? 1 : 0));
		dest.writeFloat(price);
		dest.writeString(currency);
		dest.writeString(activationState);
		dest.writeString(expirationDate);
	}

	protected ChromiumProductInfo(Parcel in) {
		key = in.readString();
		name = in.readString();
		description = in.readString();
		version = in.readString();
		isBase = 1 == in.readByte();
		subscription = 1 == in.readByte();
		price = in.readFloat();
		currency = in.readString();
		activationState = in.readString();
		expirationDate = in.readString();
	}

	/**
	 * @return the activationState
	 */
	public String getActivationState() {
		return activationState;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the expirationDate
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the price
	 */
	public float getPrice() {
		return price;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the isBase
	 */
	public boolean isBase() {
		return isBase;
	}

	/**
	 * @return the subscription
	 */
	public boolean isSubscription() {
		return subscription;
	}

	/**
	 * @param activationState
	 *            the activationState to set
	 */
	public void setActivationState(String activationState) {
		this.activationState = activationState;
	}

	/**
	 * @param isBase
	 *            the isBase to set
	 */
	public void setBase(boolean isBase) {
		this.isBase = isBase;
	}

	/**
	 * @param currency
	 *            the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param expirationDate
	 *            the expirationDate to set
	 */
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * @param subscription
	 *            the subscription to set
	 */
	public void setSubscription(boolean subscription) {
		this.subscription = subscription;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	public void updateProductInfo(String key, String name, String activationState) {
		this.setKey(key);
		this.setName(name);
		this.setActivationState(activationState);
	}

	@Override
	public String toString() {
		return "ChromiumProductInfo [activationState=" + activationState + ", currency=" + currency + ", description="
				+ description + ", expirationDate=" + expirationDate + ", isBase=" + isBase + ", key=" + key
				+ ", name=" + name + ", price=" + price + ", subscription=" + subscription + ", version=" + version
				+ "]";
	}

}
