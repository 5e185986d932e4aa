/*
 * Gson-mapped group profile that exposes its name and avatar URLs through SyvirelProfileBase. Each
 * avatar getter returns null when no avatars object was deserialized.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import org.syvirel.base.data.types.SyvirelElementType;

public class SyvirelGroupProfile extends SyvirelBase implements SyvirelProfileBase {
	private static final long serialVersionUID = -8814250839624019224L;

	@SerializedName("name")
    private String name; 
    
	@SerializedName("avatars")
    private SyvirelAvatars avatars;
	
	@Override
	public SyvirelElementType getElementType() {
		return SyvirelElementType.Group;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the same medium-size URL as getAvatarMediumUrl.
	 */
	public String getAvatarUrl() {
		return avatars == null ? null : avatars.avatarMediumUrl;
	}

	@Override
	public String getAvatarLargeUrl() {
		return avatars == null ? null : avatars.avatarLargeUrl;
	}

	@Override
	public String getAvatarMediumUrl() {
		return avatars == null ? null : avatars.avatarMediumUrl;
	}

	@Override
	public String getAvatarSmallUrl() {
		return avatars == null ? null : avatars.avatarSmallUrl;
	}

	@Override
	public boolean hasCustomAvatar() {
		// Reports a custom avatar for every group, whether or not avatars is set.
		return true;
	}

	@Override
	public String toString() {
		return "SyvirelGroupProfile [name=" + name + ", avatars=" + avatars + "]";
	}
	
}
