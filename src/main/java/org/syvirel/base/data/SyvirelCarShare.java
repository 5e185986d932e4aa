/*
 * Models a bookable shared car from JSON, with its identity and version coming from SyvirelBase.
 * As a profile it reports a custom avatar and serves its single image URL at all three avatar
 * sizes. The string and list getters turn null into empty values, but prices, fuel level and
 * location may come back null. Equality and hashing extend SyvirelBase with every field except the
 * location.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.syvirel.base.data.types.SyvirelElementType;

public class SyvirelCarShare extends SyvirelBase implements SyvirelProfileBase {

	private static final long serialVersionUID = 1645450447090041008L;

	@SerializedName("name")
	private String mName;
	
	@SerializedName("location")
	private SyvirelCarLocation mLocation;	
	
	@SerializedName("license_plate")
	private String mLicensePlate;
	
	@SerializedName("color")
	private String mColor;
	
	@SerializedName("features")
	private List<String> mFeatures;
	
	@SerializedName("driving_price")
	private Integer mDrivingPrice;
	
	@SerializedName("parking_price")
	private Integer mParkingPrice;
	
	@SerializedName("fuel_level")
	private Float mFuelLevel;
	
	@SerializedName("image")
	private String mImage;
	
	@SerializedName("provider")
	private String mProvider;
	
	@SerializedName("booking_urls")
	private Map<String, String> mBookingUrl;
	
	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.CarShare;
	}
	
	@Override
	public String getName() {
		return (mName == null) ? "" : mName;
	}

	/**
	 * All three avatar getters return the raw image field, so they give null when no image is set,
	 * unlike getImage, which gives an empty string.
	 */
	@Override
	public String getAvatarLargeUrl() {
		return mImage;
	}

	@Override
	public String getAvatarMediumUrl() {
		return mImage;
	}

	@Override
	public String getAvatarSmallUrl() {
		return mImage;
	}
	
	public String getLicensePlate() {
		return (mLicensePlate == null) ? "" : mLicensePlate;
	}

	public String getColor() {
		return (mColor == null) ? "" : mColor;
	}

	public List<String> getFeatures() {
		// An unset list yields a new empty list on each call, so items added to it are lost. A set
		// list is returned as the same instance.
		return (mFeatures == null) ? new ArrayList<String>() : mFeatures;
	}

	/**
	 * Prices and fuel level stay null when the JSON omits them, so unboxing them without a check
	 * throws.
	 */
	public Integer getDrivingPrice() {
		return mDrivingPrice;
	}

	public Integer getParkingPrice() {
		return mParkingPrice;
	}

	public Float getFuelLevel() {
		return mFuelLevel;
	}

	public SyvirelCarLocation getLocation() {
		return mLocation;
	}

	public String getImage() {
		return (mImage == null) ? "" : mImage;
	}

	public String getProvider() {
		return (mProvider == null) ? "" : mProvider;
	}
	
	public String getBookingUrl() {
		// Only the "android" entry is used: for booking_urls {"android": "a", "ios": "b"} this
		// returns "a". A missing map or missing key gives an empty string, while a key present
		// with a null value returns null.
		return ((mBookingUrl == null) || !mBookingUrl.containsKey("android")) ? "" : mBookingUrl.get("android");
	}

	public boolean isProviderDriveNow() {
		// Calling equals on the constant gives false for an unset provider instead of throwing.
		// The match is exact, so "DriveNow" does not count.
		return ("drivenow".equals(mProvider));
	}
	
	public boolean isProviderMobilitySolutions() {
		return ("mobilitysolutions".equals(mProvider));
	}	
	
	@Override
	public boolean hasCustomAvatar() {
		return true;
	}

	@Override
	public String toString() {
		// Leaves out the location and the inherited ident and version.
		return "SyvirelCarShare [mName=" + mName + ", mLicensePlate=" + mLicensePlate + ", mColor=" + mColor + ", mFeatures="
				+ mFeatures + ", mDrivingPrice=" + mDrivingPrice + ", mParkingPrice=" + mParkingPrice + ", mFuelLevel=" + mFuelLevel 
				+ ", mImage=" + mImage + ", mProvider=" + mProvider + ", mBookingUrl=" + mBookingUrl + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hashes every field except mLocation, matching the fields compared in equals.
		result = prime * result + ((mBookingUrl == null) ? 0 : mBookingUrl.hashCode());
		result = prime * result + ((mColor == null) ? 0 : mColor.hashCode());
		result = prime * result + ((mDrivingPrice == null) ? 0 : mDrivingPrice.hashCode());
		result = prime * result + ((mFeatures == null) ? 0 : mFeatures.hashCode());
		result = prime * result + ((mFuelLevel == null) ? 0 : mFuelLevel.hashCode());
		result = prime * result + ((mImage == null) ? 0 : mImage.hashCode());
		result = prime * result + ((mLicensePlate == null) ? 0 : mLicensePlate.hashCode());
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mParkingPrice == null) ? 0 : mParkingPrice.hashCode());
		result = prime * result + ((mProvider == null) ? 0 : mProvider.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final SyvirelCarShare other = (SyvirelCarShare) obj;
		// The location is never compared, so two car-shares that differ only in location are
		// equal.
		if (mBookingUrl == null) {
			if (other.mBookingUrl != null) {
				return false;
			}
		} else if (!mBookingUrl.equals(other.mBookingUrl)) {
			return false;
		}
		if (mColor == null) {
			if (other.mColor != null) {
				return false;
			}
		} else if (!mColor.equals(other.mColor)) {
			return false;
		}
		if (mDrivingPrice == null) {
			if (other.mDrivingPrice != null) {
				return false;
			}
		} else if (!mDrivingPrice.equals(other.mDrivingPrice)) {
			return false;
		}
		if (mFeatures == null) {
			if (other.mFeatures != null) {
				return false;
			}
		} else if (!mFeatures.equals(other.mFeatures)) {
			return false;
		}
		if (mFuelLevel == null) {
			if (other.mFuelLevel != null) {
				return false;
			}
		} else if (!mFuelLevel.equals(other.mFuelLevel)) {
			return false;
		}
		if (mImage == null) {
			if (other.mImage != null) {
				return false;
			}
		} else if (!mImage.equals(other.mImage)) {
			return false;
		}
		if (mLicensePlate == null) {
			if (other.mLicensePlate != null) {
				return false;
			}
		} else if (!mLicensePlate.equals(other.mLicensePlate)) {
			return false;
		}
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!mName.equals(other.mName)) {
			return false;
		}
		if (mParkingPrice == null) {
			if (other.mParkingPrice != null) {
				return false;
			}
		} else if (!mParkingPrice.equals(other.mParkingPrice)) {
			return false;
		}
		if (mProvider == null) {
			if (other.mProvider != null) {
				return false;
			}
		} else if (!mProvider.equals(other.mProvider)) {
			return false;
		}
		return true;
	}
	
}
