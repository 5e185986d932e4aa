/*
 * Models a vehicle record whose fields are mapped to JSON keys through Gson @SerializedName: owner
 * id, descriptive text, flags and avatar data. The string getters turn null into an empty string
 * and the Boolean getters turn null into false. The display builders instead read the raw fields,
 * so a missing part is left out rather than shown as blank. Avatar URLs sit in a nested
 * SyvirelAvatars object that each URL setter creates on first use, and an image chosen for upload
 * is kept as an encoded string in avatarDataUri until it is cleared.
 */
package org.syvirel.base.data;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.common.util.Utils;

public class SyvirelVehicle extends SyvirelBase {

	private static final long serialVersionUID = -6116447795959503636L;

	@SerializedName("user_id")
	private String ownerId;

	@SerializedName("manufacturer")
	private String manufacturer;

	@SerializedName("name")
	private String name;

	@SerializedName("color")
	private String color;

	@SerializedName("license_plate")
	private String licensePlate;

	@SerializedName("default")
	private Boolean defaultVehicle;

	@SerializedName("deletable")
	private Boolean deletable;

	@SerializedName("avatars")
	private SyvirelAvatars avatars;

	@SerializedName("avatar_data_uri")
	private String avatarDataUri;

	@SerializedName("avatar_processing")
	private Boolean avatarProcessing;

	@SerializedName("uploaded_custom_avatar")
	private Boolean uploadedCustomAvatar;

	@SerializedName("delete_avatar")
	private Boolean deleteAvatar;

	public boolean userIsOwner(SyvirelUserProfile user) {
		// Returns true only when the owner id, the user and the user's ident are all non-null and
		// the two ids are equal; any null among them gives false rather than an exception.
		return getOwnerId() != null && user != null && user.getIdent() != null ?
				getOwnerId().equals(user.getIdent()) : false;
	}

	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.Vehicle;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getManufacturer() {
		// Null becomes an empty string, so callers can concatenate or measure length without a
		// null check; the same holds for name, color and license plate.
		return manufacturer == null ? "" : manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color == null ? "" : color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLicensePlate() {
		return licensePlate == null ? "" : licensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public Boolean getDefaultVehicle() {
		// A missing flag reads as false; the setter still accepts null, which brings back this
		// default.
		return defaultVehicle == null ? false : defaultVehicle;
	}

	public void setDefaultVehicle(Boolean defaultVehicle) {
		this.defaultVehicle = defaultVehicle;
	}

	public Boolean getDeletable() {
		return deletable == null ? false : deletable;
	}

	public void setDeletable(Boolean deletable) {
		this.deletable = deletable;
	}

	public String getAvatarLargeUrl() {
		// Unlike the text getters, the avatar URL getters return null, not an empty string, when
		// nothing is stored.
		return avatars == null ? null : avatars.avatarLargeUrl;
	}

	public void setAvatarLargeUrl(String avatarLargeUrl) {
		// Creates the holder on first use; the other two URLs in a newly created holder keep
		// whatever SyvirelAvatars starts them with.
		if (avatars == null)
			avatars = new SyvirelAvatars();
		avatars.avatarLargeUrl = avatarLargeUrl;
	}

	public String getAvatarMediumUrl() {
		return avatars == null ? null : avatars.avatarMediumUrl;
	}

	public void setAvatarMediumUrl(String avatarMediumUrl) {
		if (avatars == null)
			avatars = new SyvirelAvatars();
		avatars.avatarMediumUrl = avatarMediumUrl;
	}

	public String getAvatarSmallUrl() {
		return avatars == null ? null : avatars.avatarSmallUrl;
	}

	public void setAvatarSmallUrl(String avatarSmallUrl) {
		if (avatars == null)
			avatars = new SyvirelAvatars();
		avatars.avatarSmallUrl = avatarSmallUrl;
	}

	public void setAvatarForUpload(Bitmap avatar)
			throws Exception {
		// A null bitmap clears any pending upload data.
		if (avatar == null) {
			avatarDataUri = null;
		} else {
			// If Utils.base64Encode throws, the assignment does not happen, so avatarDataUri keeps
			// its previous value and the exception reaches the caller.
			avatarDataUri = Utils.base64Encode(avatar);
		}
	}

	public void clearAvatarDataUri() {
		avatarDataUri = null;
	}

	public void setDeleteAvatar(boolean delete) {
		deleteAvatar = delete;
	}

	public boolean isAvatarProcessing() {
		return avatarProcessing == null ? false : avatarProcessing;
	}

	public void setAvatarProcessing(Boolean avatarProcessing) {
		this.avatarProcessing = avatarProcessing;
	}

	public boolean hasUploadedCustomAvatar() {
		return uploadedCustomAvatar == null ? false : uploadedCustomAvatar;
	}

	public void setUploadedCustomAvatar(Boolean uploadedCustomAvatar) {
		this.uploadedCustomAvatar = uploadedCustomAvatar;
	}
	
	/**
	 * Returns the raw flag, which may be null, whereas hasUploadedCustomAvatar maps null to false.
	 */
	public Boolean getUploadedCustomAvatar() {
		return uploadedCustomAvatar;
	}

	public String toUIString() {
		// Example: manufacturer "A", name null and color "red" give "A (red)". trim removes the
		// trailing space that is left when color is absent, and all fields null give "".
		String returnString = "";

		if (manufacturer != null)
			returnString += manufacturer + " ";
		if (name != null)
			returnString += name + " ";
		if (color != null)
			returnString += "(" + color + ")";

		return returnString.trim();
	}

	public String toUIString2() {
		// The same as toUIString but without the color, so "A" and "B" give "A B".
		String returnString = "";

		if (manufacturer != null)
			returnString += manufacturer + " ";
		if (name != null)
			returnString += name + " ";

		return returnString.trim();
	}

	public String getFullName() {
		String returnString = "";
		if (manufacturer != null)
			returnString += manufacturer;
		if (name != null) {
			// A space is inserted only when the manufacturer text is non-empty, so an empty
			// manufacturer and the name "X" give "X" with no leading space. No trim is applied.
			if (returnString.length() > 0){
				returnString += " ";
			}
			returnString += name;
		}
		return returnString;
	}

	@Override
	public String toString() {
		return "SyvirelVehicle [ownerId=" + ownerId + ", manufacturer=" + manufacturer
				+ ", name=" + name + ", color=" + color + ", licensePlate="
				+ licensePlate + ", defaultVehicle=" + defaultVehicle + ", deletable="
				+ deletable + ", avatars=" + avatars + ", avatarDataUri=" + avatarDataUri
				+ ", avatarProcessing=" + avatarProcessing + ", uploadedCustomAvatar="
				+ uploadedCustomAvatar + ", deleteAvatar=" + deleteAvatar + "]";
	}
}
