/*
 * Adapts a user to a person, copying the user's avatar at construction and reporting the user's
 * nickname as the name.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GUser;

/*package*/ final class UserPerson extends PersonBase {
	public UserPerson(GUser user) {
		this.user = user;
		avatar = user.getAvatar();
	}

	// GPerson interface.
	@Override
	public final String getName() {
		return user.getNickname();
	}

	// Properties.
	private GUser user;
}
