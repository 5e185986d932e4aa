/*
 * Exposes a GInvite through the GInviteLite interface by forwarding each getter unchanged to the
 * wrapped invite, keeping no state beyond that one reference.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.lite.GInviteLite;

final class InviteLiteAdapter implements GInviteLite
{
	public InviteLiteAdapter(GInvite invite)
	{
		// The reference is stored as given; with a null invite every getter throws
		// NullPointerException.
		_invite = invite;
	}
	/* from GInviteLite */
	@Override
	public final int getType()
	{
		return _invite.getType();
	}

	/* from GInviteLite */
	@Override
	public final String getName()
	{
		return _invite.getName();
	}

	/* from GInviteLite */
	@Override
	public final String getAddress()
	{
		return _invite.getAddress();
	}

	/* from GInviteLite */
	@Override
	public final String getUrl()
	{
		return _invite.getUrl();
	}

	/* from GInviteLite */
	@Override
	public final long getCreatedTime()
	{
		return _invite.getCreatedTime();
	}

	/* from GInviteLite */
	@Override
	public final long getLastViewTime()
	{
		return _invite.getLastViewTime();
	}

	/* from GInviteLite */
	@Override
	public final int getViewers()
	{
		return _invite.getViewers();
	}

	private GInvite _invite;
}
