/*
 * Models a user's profile as exchanged in JSON, with each field bound to its key through Gson's
 * @SerializedName. Most getters hide missing data: most string getters return "" for null, and
 * most flag getters return false, while numbers, dates, the device and the statistics stay
 * nullable. Avatar URLs live in a nested SyvirelAvatars that the setters create on demand.
 * Latitude and longitude are combined into a GeoCoordinate, and the home location fields are read
 * and written together as a SyvirelLocation. The contact-state methods set the three contact flags
 * as a group. isOwnProfile() compares this profile's ident with the one held in the shared
 * SyvirelBaseContext.
 */
package org.syvirel.base.data;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.common.data.helper.DayDate;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.Utils;

public class SyvirelUserProfile extends SyvirelBase implements SyvirelProfileBase
{
//	------------------------------- Attributes -------------------------------

	private static final long serialVersionUID = 5277806868914173510L;

	/**
	 * The annotation values are the JSON key names: renaming a Java field keeps the wire format,
	 * but changing an annotation value changes it.
	 */
	@SerializedName("firstname")
	private String firstname;

	@SerializedName("lastname")
	private String lastname;

	@SerializedName("age")
	private Integer age;

	@SerializedName("gender")
	private SyvirelUserGender gender;

	@SerializedName("dateofbirth")
	private DayDate birthdate;

	@SerializedName("phone_number")
	private String phoneNumber;

	@SerializedName("phone_number_verified")
	private Boolean phoneNumberVerified;

	@SerializedName("created_at")
	private Date creationTimestamp;

	@SerializedName("currency")
	private String currency;

	@SerializedName("last_offer_price")
	private Integer lastOfferPrice;

	@SerializedName("statistic")
	private SyvirelUserStatistics statistics;

	/**
	 * Only setAvatarForUpload() fills this field and only clearAvatarDataUri() empties it. No
	 * getter exposes it.
	 */
	@SerializedName("avatar_data_uri")
	private String avatarDataUri;

	@SerializedName("has_common_contacts")
	private Boolean hasCommonContacts;

	@SerializedName("has_common_groups")
	private Boolean hasCommonGroups;

	@SerializedName("is_contact")
	private Boolean contact;

	@SerializedName("is_requested_contact")
	private Boolean requestedContact;

	@SerializedName("is_requesting_contact")
	private Boolean requestingContact;

	@SerializedName("avatar_processing")
	private Boolean avatarProcessing;

	@SerializedName("uploaded_custom_avatar")
	private Boolean customAvatar;

	@SerializedName("residence")
	private String residence;

	@SerializedName("lat")
	private Double latitude;

	@SerializedName("lng")
	private Double longitude;

	@SerializedName("country")
	private String country;

	@SerializedName("county")
	private String county;

	@SerializedName("city")
	private String city;

	@SerializedName("postcode")
	private String postcode;

	@SerializedName("email")
	private String email;

	/**
	 * deleteAvatar and deleteResidence have setters but no getters, so they matter only in the
	 * serialized form.
	 */
	@SerializedName("delete_avatar")
	private Boolean deleteAvatar;

	@SerializedName("delete_residence")
	private Boolean deleteResidence;

	@SerializedName("mobile_device")
	private SyvirelDeviceInfo mobileDevice;

	@SerializedName("avatars")
	private SyvirelAvatars avatars;

//	------------------------------- Public methods -------------------------------

	@Override
	public String getName()
	{
		// The display name is the first name alone, or "" when it is missing. getFullName() also
		// adds the last name.
		return getFirstname();
	}

	public String getAvatarUrl()
	{
		// Returns the same value as getAvatarMediumUrl().
		return (avatars == null ? null : avatars.avatarMediumUrl);
	}

	public String getFirstname()
	{
		// Never returns null: a missing first name becomes "".
		return (firstname == null ? "" : firstname);
	}

	public void setFirstname(String pFirstname)
	{
		firstname = pFirstname;
	}

	public String getLastname()
	{
		return (lastname == null ? "" : lastname);
	}

	public void setLastname(String pLastname)
	{
		lastname = pLastname;
	}

	public Integer getAge()
	{
		return age;
	}

	public void setAge(Integer age)
	{
		this.age = age;
	}

	public SyvirelUserGender getGender()
	{
		// A missing gender reads as Unknown, never as null.
		return gender == null ? SyvirelUserGender.Unknown : gender;
	}

	public void setGender(SyvirelUserGender gender)
	{
		this.gender = gender;
	}

	public Date getBirthdate()
	{
		// The birthdate is stored as a DayDate and unwrapped on read; null goes in as null and
		// comes out as null.
		return (birthdate != null ? birthdate.getDate() : null);
	}

	public void setBirthdate(Date pBirthdate)
	{
		if (pBirthdate == null)
			birthdate = null;
		else
			birthdate = new DayDate(pBirthdate);
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public boolean hasPhoneNumber()
	{
		// A number made only of whitespace counts as absent: "  " trims to length 0 and gives
		// false.
		return (phoneNumber != null) && (phoneNumber.trim().length() > 0);
	}

	public boolean isPhoneNumberVerified()
	{
		// Null means not verified. The null check keeps the unboxing from throwing.
		return (phoneNumberVerified != null) && phoneNumberVerified;
	}

	public void setPhoneNumberVerified(boolean phoneNumberVerified)
	{
		this.phoneNumberVerified = phoneNumberVerified;
	}

	public SyvirelDeviceInfo getMobileDevice()
	{
		return mobileDevice;
	}

	public void setMobileDevice(SyvirelDeviceInfo mobileDevice)
	{
		this.mobileDevice = mobileDevice;
	}

	@Override
	public String getAvatarLargeUrl()
	{
		return (avatars == null ? null : avatars.avatarLargeUrl);
	}

	public void setAvatarLargeUrl(String pUrl)
	{
		// Each avatar setter creates the SyvirelAvatars holder on first use, so setting one size
		// leaves the other sizes null.
		if (avatars == null)
			avatars = new SyvirelAvatars();

		avatars.avatarLargeUrl = pUrl;
	}

	@Override
	public String getAvatarMediumUrl()
	{
		return (avatars == null ? null : avatars.avatarMediumUrl);
	}

	public void setAvatarMediumUrl(String pUrl)
	{
		if (avatars == null)
			avatars = new SyvirelAvatars();

		avatars.avatarMediumUrl = pUrl;
	}

	@Override
	public String getAvatarSmallUrl()
	{
		return (avatars == null ? null : avatars.avatarSmallUrl);
	}

	public void setAvatarSmallUrl(String pUrl)
	{
		if (avatars == null)
			avatars = new SyvirelAvatars();

		avatars.avatarSmallUrl = pUrl;
	}

	public Date getCreationTimestamp()
	{
		return creationTimestamp;
	}

	public void setCreationTimestamp(Date pCreationTimestamp)
	{
		creationTimestamp = pCreationTimestamp;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String pCurrency)
	{
		currency = pCurrency;
	}

	public Integer getLastOfferPrice()
	{
		return lastOfferPrice;
	}

	public void setLastOfferPrice(Integer pLastOfferPrice)
	{
		lastOfferPrice = pLastOfferPrice;
	}

	public SyvirelUserStatistics getStatistics()
	{
		return statistics;
	}

	public void setStatistics(SyvirelUserStatistics pStatistics)
	{
		statistics = pStatistics;
	}

	public void setAvatarForUpload(Bitmap pAvatarImage) throws Exception
	{
		// Stores the result of Utils.base64Encode, to be sent as avatar_data_uri. If the encoder
		// throws, the exception propagates and the previous value stays.
		avatarDataUri = Utils.base64Encode(pAvatarImage);
	}

	public void setDeleteAvatar(boolean pDelete)
	{
		deleteAvatar = pDelete;
	}

	public void setDeleteResidence(boolean pDelete)
	{
		deleteResidence = pDelete;
	}

	@Override
	public SyvirelElementType getElementType()
	{
		return SyvirelElementType.User;
	}

	public String getFullName()
	{
		// The name is built from the raw fields, not the getters. First "Jo" and last "Doe" give
		// "Jo Doe"; only "Doe" gives "Doe" with no leading space; both null give "".
		String tFullName = "";

		if (firstname != null)
			tFullName = firstname;

		if (lastname != null)
		{
			if (tFullName.length() > 0)
				tFullName += " ";

			tFullName += lastname;
		}

		return tFullName;
	}

	public GeoCoordinate getCoordinate()
	{
		GeoCoordinate tCoordinate = null;

		// Both parts are needed, so a latitude without a longitude yields null. Each call builds a
		// new GeoCoordinate.
		if ((latitude != null) && (longitude != null))
			tCoordinate = new GeoCoordinate(latitude, longitude);

		return tCoordinate;
	}

	public void setCoordinate(GeoCoordinate pCoordinate)
	{
		if (pCoordinate != null)
		{
			latitude = pCoordinate.getLatitude();
			longitude = pCoordinate.getLongitude();
		}
		else
		{
			latitude = null;
			longitude = null;
		}
	}

	public SyvirelLocation getHomeLocation()
	{
		SyvirelLocation tLocation = null;

		// A location is produced only when a coordinate is stored. The address parts come from the
		// getters, so missing parts are "" rather than null, and the residence is not part of the
		// result.
		if (getCoordinate() != null)
		{
			tLocation = new SyvirelLocation();
			tLocation.setCoordinate(getCoordinate());
			tLocation.setPostcode(getPostcode());
			tLocation.setCity(getCity());
			tLocation.setCounty(getCounty());
			tLocation.setCountry(getCountry());
		}

		return tLocation;
	}

	public void setHomeLocation(SyvirelLocation pLocation, String pResidence)
	{
		// A null location clears the residence, the coordinate and the address together. Otherwise
		// pResidence is stored as passed, even if null, and a location without a coordinate clears
		// latitude and longitude.
		if (pLocation != null)
		{
			setResidence(pResidence);
			setCoordinate(pLocation.getCoordinate());
			setPostcode(pLocation.getPostcode());
			setCity(pLocation.getCity());
			setCounty(pLocation.getCounty());
			setCountry(pLocation.getCountry());
		}
		else
		{
			setResidence(null);
			setCoordinate(null);
			setPostcode(null);
			setCity(null);
			setCounty(null);
			setCountry(null);
		}
	}

	public SyvirelAvatars getAvatars()
	{
		return avatars;
	}

	public void setAvatars(SyvirelAvatars avatars)
	{
		this.avatars = avatars;
	}

	public boolean hasCommonContacts()
	{
		// A flag that is null, for example because a payload omitted it, reads as false.
		return (hasCommonContacts == null ? false : hasCommonContacts.booleanValue());
	}

	public void setHasCommonContacts(Boolean hasCommonContacts)
	{
		this.hasCommonContacts = hasCommonContacts;
	}

	public boolean hasCommonGroups()
	{
		return (hasCommonGroups == null ? false : hasCommonGroups.booleanValue());
	}

	public void setHasCommonGroups(Boolean hasCommonGroups)
	{
		this.hasCommonGroups = hasCommonGroups;
	}

	public boolean isContact()
	{
		return (contact == null ? false : contact);
	}

	public void setIsContact(Boolean pContact)
	{
		contact = pContact;
	}

	public Boolean isRequestedContact()
	{
		// Returns a Boolean that is never null: Boolean.FALSE when the flag is unset.
		return (requestedContact == null ? Boolean.FALSE : requestedContact);
	}

	protected void setRequestedContact(Boolean requestedContact)
	{
		this.requestedContact = requestedContact;
	}

	public Boolean isRequestingContact()
	{
		return (requestingContact == null ? Boolean.FALSE : requestingContact);
	}

	protected void setRequestingContact(Boolean requestingContact)
	{
		this.requestingContact = requestingContact;
	}

	public boolean isAvatarProcessing()
	{
		return (avatarProcessing == null ? false : avatarProcessing.booleanValue());
	}

	public void setAvatarProcessing(Boolean pAvatarProcessing)
	{
		avatarProcessing = pAvatarProcessing;
	}

	@Override
	public boolean hasCustomAvatar()
	{
		return (customAvatar == null ? false : customAvatar.booleanValue());
	}

	public void setCustomAvatar(Boolean customAvatar)
	{
		this.customAvatar = customAvatar;
	}

	public Boolean getCustomAvatar()
	{
		// Returns the raw value, which may be null, unlike hasCustomAvatar().
		return customAvatar;
	}

	public String getResidence()
	{
		// The address and email strings follow the same rule as the names: null reads as "", so
		// callers cannot tell an unset value from an empty one.
		return (residence == null ? "" : residence);
	}

	public void setResidence(String residence)
	{
		this.residence = residence;
	}

	public String getCountry()
	{
		return (country == null ? "" : country);
	}

	public void setCountry(String pCountry)
	{
		country = pCountry;
	}

	public String getCounty()
	{
		return (county == null ? "" : county);
	}

	public void setCounty(String pCounty)
	{
		county = pCounty;
	}

	public String getCity()
	{
		return (city == null ? "" : city);
	}

	public void setCity(String pCity)
	{
		city = pCity;
	}

	public String getPostcode()
	{
		return (postcode == null ? "" : postcode);
	}

	public void setPostcode(String pPostcode)
	{
		postcode = pPostcode;
	}

	public String getEmail()
	{
		return (email == null ? "" : email);
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void clearAvatarDataUri()
	{
		avatarDataUri = null;
	}

	public boolean isOwnProfile()
	{
		// Depends on the SyvirelBaseContext singleton already holding user data.
		SyvirelUserProfile tOwnProfile = SyvirelBaseContext.getInstance().getUserData().getProfile();

		// Without an own profile or its ident the result is false. If this profile's ident is
		// null, equals() also gives false.
		if ((tOwnProfile != null) && (tOwnProfile.getIdent() != null))
			return tOwnProfile.getIdent().equals(getIdent());
		else
			return false;
	}

	/**
	 * Each state method writes all three contact flags, so no earlier combination of flags
	 * survives. None of these methods sets requestingContact to true.
	 */
	public void updateToStateAccepted()
	{
		requestedContact = false;
		requestingContact = false;
		contact = true;
	}

	/**
	 * Leaves the same flag values as updateToStateRemoved().
	 */
	public void updateToStateRejected()
	{
		requestedContact = false;
		requestingContact = false;
		contact = false;
	}

	/**
	 * Marks an outgoing request as pending: requestedContact is true and the other two flags are
	 * false.
	 */
	public void updateToStateRequested()
	{
		requestedContact = true;
		requestingContact = false;
		contact = false;
	}

	public void updateToStateRemoved()
	{
		requestedContact = false;
		requestingContact = false;
		contact = false;
	}

	@Override
	public String toString()
	{
		return "SyvirelUserProfile ["
				+ "super="+super.toString()
				+ ", firstname="+firstname
				+ ", lastname="+lastname
				+ ", age="+age
				+ ", gender="+gender
				+ ", birthdate="+birthdate
				+ ", phoneNumber="+phoneNumber
				+ ", phoneNumberVerified="+phoneNumberVerified
				+ ", creationTimestamp="+creationTimestamp
				+ ", currency="+currency
				+ ", lastOfferPrice="+lastOfferPrice
				+ ", statistics="+statistics
				+ ", avatarDataUri="+avatarDataUri
				+ ", hasCommonContacts="+hasCommonContacts
				+ ", hasCommonGroups="+hasCommonGroups
				+ ", contact="+contact
				+ ", requestedContact="+requestedContact
				+ ", requestingContact="+requestingContact
				+ ", avatarProcessing="+avatarProcessing
				+ ", customAvatar="+customAvatar
				+ ", residence="+residence
				+ ", latitude="+latitude
				+ ", longitude="+longitude
				+ ", country="+country
				+ ", county="+county
				+ ", city="+city
				+ ", postcode="+postcode
				+ ", email="+email
				+ ", deleteAvatar="+deleteAvatar
				+ ", deleteResidence="+deleteResidence
				+ ", mobileDevice="+mobileDevice
				+ ", avatars="+avatars
				+ "]";
	}

//	------------------------------- Sub classes -------------------------------

	public static class NaturalOrderComparator implements Comparator<SyvirelUserProfile>
	{
		@Override
		public int compare(SyvirelUserProfile pProfile1, SyvirelUserProfile pProfile2)
		{
			int tResult = 0;

			// The getters turn null into "", so a profile without a last name compares as "" and
			// sorts before the others.
			String tLastname1 = pProfile1.getLastname();
			String tLastname2 = pProfile2.getLastname();

			if (tLastname1 == null)
			{
				if (tLastname2 == null)
					tResult = 0;
				else
					tResult = -1;
			}
			else if (tLastname2 == null)
			{
				tResult = 1;
			}
			else
			{
				// String.compareTo is case-sensitive and compares UTF-16 code units, so "Z" (90)
				// sorts before "a" (97). Equal last names fall back to comparing first names the
				// same way.
				tResult =  tLastname1.compareTo(tLastname2);

				if (tResult == 0)
				{
					String tFirstname1 = pProfile1.getFirstname();
					String tFirstname2 = pProfile2.getFirstname();

					if ((tFirstname1 != null) && (tFirstname2 != null))
						tResult = tFirstname1.compareTo(tFirstname2);
				}
			}

			return tResult;
		}
	}
}
