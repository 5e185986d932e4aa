/*
 * Marks the messages of a private conversation as read with a PUT. The target is either a plain
 * conversation or a ride match seen from the offer or the search side. Each constructor sets up
 * one of two modes: a non-null conversationIdent selects the conversation path; otherwise
 * rideIdent, rideMatchIdent and rideType fill the offer or search template. onSuccess makes the
 * same choice to call the matching conversationMarkedAsRead overload.
 */
package org.syvirel.base.task.privconv;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConversationMarkRead extends AbstractSyvirelAPITask<Void>
{

	private static String URLNormal = "/conversations/%s/messages/read.json";

	private static String URLOfferMatch = "/offers/%s/matches/%s/messages/read.json";

	private static String URLSearchMatch = "/searches/%s/matches/%s/messages/read.json";

	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

	private final String conversationIdent;

	private final String rideIdent;

	private final String rideMatchIdent;

	/**
	 * Only ever compared against Offer; any other value selects the searches template.
	 */
	private final SyvirelRideType rideType;

	public TaskConversationMarkRead(final TaskController tc, final SyvirelRideMatch match, final SyvirelRideType rideType)
	{
		super(tc);

		Assert.assertNotNull(match);
		// Both ride ids must be present, although rideType decides which single one is stored in
		// rideIdent.
		Assert.assertNotNull(match.getRideOfferId());
		Assert.assertNotNull(match.getRideSearchId());
		Assert.assertNotNull(rideType);

		this.conversationIdent = null;
		// For example, Offer with offer id "o1" and match ident "m1" later yields
		// "/offers/o1/matches/m1/messages/read.json". Any other type takes the search id and the
		// searches template instead.
		if (rideType == SyvirelRideType.Offer)
			this.rideIdent = match.getRideOfferId();
		else
			this.rideIdent = match.getRideSearchId();
		this.rideMatchIdent = match.getIdent();
		this.rideType = rideType;
	}

	public TaskConversationMarkRead(final TaskController tc, final String ident)
	{
		super(tc);

		Assert.assertNotNull(ident);

		this.conversationIdent = ident;
		this.rideIdent = null;
		this.rideMatchIdent = null;
		this.rideType = null;
	}

	public TaskConversationMarkRead(final TaskController tc, final String rideIdent, final String rideMatchIdent,
			final SyvirelRideType rideType)
	{
		super(tc);

		Assert.assertNotNull(rideIdent);
		Assert.assertNotNull(rideMatchIdent);
		Assert.assertNotNull(rideType);

		this.conversationIdent = null;
		this.rideIdent = rideIdent;
		this.rideMatchIdent = rideMatchIdent;
		this.rideType = rideType;
	}

	@Override
	protected Void doExecute() throws Exception
	{
		String sb = null;
		// The conversation mode wins whenever conversationIdent is set; the ride fields are then
		// null and unused.
		if (this.conversationIdent != null)
			sb = String.format(TaskConversationMarkRead.URLNormal, this.conversationIdent);
		else
			sb = String.format(
					this.rideType == SyvirelRideType.Offer ? TaskConversationMarkRead.URLOfferMatch
							: TaskConversationMarkRead.URLSearchMatch, this.rideIdent, this.rideMatchIdent);

		this.execute(this.getURLWithPath(sb).toString(), TaskConversationMarkRead.URLReqM, null, null, null);
		return null;
	}

	@Override
	protected void onSuccess(final Void result)
	{
		super.onSuccess(result);

		// Mirrors the branch in doExecute, so the notifier receives the same identifiers that
		// addressed the request.
		if (this.conversationIdent != null)
			SyvirelBaseNotifier.conversationMarkedAsRead(this.conversationIdent);
		else
			SyvirelBaseNotifier
					.conversationMarkedAsRead(this.rideIdent, this.rideMatchIdent, this.rideType);
	}

}
