package org.syvirel.base.data;

/**
 * Common read view over profile types; SyvirelGroupProfile implements it.
 */
public interface SyvirelProfileBase {

	public String getIdent();
	public String getName();
	public boolean hasCustomAvatar();
	public String getAvatarLargeUrl();
	public String getAvatarMediumUrl();
	public String getAvatarSmallUrl();
	
}
