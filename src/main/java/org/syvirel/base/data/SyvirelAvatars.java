/*
 * Carries the large, medium and small avatar image URLs under those JSON names, as public fields
 * that callers read and write directly.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SyvirelAvatars implements Serializable {

	private static final long serialVersionUID = 6430597155234153670L;

	@SerializedName("large")
	public String avatarLargeUrl;

	@SerializedName("medium")
	public String avatarMediumUrl;

	@SerializedName("small")
	public String avatarSmallUrl;	
	
	@Override
	public String toString() {
		return "Avatars [avatarLargeUrl=" + this.avatarLargeUrl + ", avatarMediumUrl=" + this.avatarMediumUrl +
				", avatarSmallUrl=" + this.avatarSmallUrl + "]";
	}
	
}
