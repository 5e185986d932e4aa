package com.briroto.android.lib;

import com.briroto.android.api.GInvite;

/**
 * Reports to the server whether an invite was delivered.
 */
final class InviteStatusRequest extends BaseApiEndpoint
{
	public InviteStatusRequest(GInvite invite)
	{
		_invite = invite;
		// Code and state are captured now, so later changes to the invite do not alter the URL.
		_code = _invite.getCode();
		_state = _invite.getState();

		response = _rootResponse = new RootResponseHandler();
	}

	/* from BaseApiEndpoint */
	@Override
	public final boolean url(StringBuilder builder)
	{
		builder.append("invites/");
		builder.append(_code);
		builder.append("/update?status=");
		// Only state 4 reports sent; every other state reports failed.
		if (4 == _state)
		{
			builder.append("sent");
		}
		else
		{
			builder.append("failed");
		}
		return true;
	}

	/**
	 * 	Overrides BaseApiEndpoint.methodType.
	 *
	 * 	@return	An integer representing the method to use (delete, post, etc.).
	 */
	@Override
	public final int methodType()
	{
		return 2;
	}

	/**
	 * 	Overrides BaseApiEndpoint.process.
	 *
	 * 	@return	true if the response was successfully processed.
	 */
	@Override
	public final boolean process()
	{
		return _rootResponse.result.equals("ok");
	}

	/* from BaseApiEndpoint */
	@Override
	public final void cancel()
	{
		// A fresh handler discards any partial response. Both fields must point to the same
		// instance.
		response = _rootResponse = new RootResponseHandler();
	}

	private GInvite _invite;
	private String _code;
	private int _state;

	private RootResponseHandler _rootResponse;
}
