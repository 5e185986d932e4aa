/*
 * Posts a new message to a private conversation or ride match and returns the message the server
 * sends back. The constructors choose the target: a ride match with its type, explicit ride
 * identifiers, a conversation identifier, or a list of user ids from which SyvirelConversation
 * derives a conversation identifier. doExecute serializes a message holding only the body text,
 * posts it to the matching path template and parses the reply. onSuccess passes that reply to the
 * conversationMessagePosted overload for the chosen mode.
 */
package org.syvirel.base.task.privconv;

import java.net.HttpURLConnection;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelConversation;
import org.syvirel.base.data.SyvirelConversationMessage;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConversationPostMessage extends
		AbstractSyvirelAPITask<SyvirelConversationMessage>
{

	private static String URLNormal = "/conversations/%s/messages.json";

	private static String URLOfferMatch = "/offers/%s/matches/%s/messages.json";

	private static String URLSearchMatch = "/searches/%s/matches/%s/messages.json";

	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Post;

	private final String conversationIdent;

	private final String rideIdent;

	private final String rideMatchIdent;

	private final SyvirelRideType rideType;

	/**
	 * Asserted non-null only by the conversation-id and user-id constructors; the ride
	 * constructors store it unchecked.
	 */
	private final String message;

	public TaskConversationPostMessage(final TaskController tc,
			final SyvirelRideMatch match, final SyvirelRideType rideType,
			final String message)
	{
		super(tc);

		Assert.assertNotNull(match);
		Assert.assertNotNull(match.getRideOfferId());
		Assert.assertNotNull(match.getRideSearchId());
		Assert.assertNotNull(rideType);

		conversationIdent = null;
		// Offer selects the offer id, and later the offers template; any other type selects the
		// search id and the searches template.
		if (rideType == SyvirelRideType.Offer)
			rideIdent = match.getRideOfferId();
		else
			rideIdent = match.getRideSearchId();
		rideMatchIdent = match.getIdent();
		this.rideType = rideType;

		this.message = message;
	}

	public TaskConversationPostMessage(final TaskController tc,
			final List<String> userIds, final String message)
	{
		super(tc);

		Assert.assertNotNull(userIds);
		// An empty participant list fails here, before any identifier is derived.
		Assert.assertTrue(userIds.size() > 0);
		Assert.assertNotNull(message);

		// The derived identifier puts this instance in conversation mode, so it uses the plain
		// conversation path and the same notification as the string-identifier constructor.
		conversationIdent = SyvirelConversation.getConversationIdForParticipants(
				userIds, null);
		rideIdent = null;
		rideMatchIdent = null;
		rideType = null;

		this.message = message;
	}

	public TaskConversationPostMessage(final TaskController tc,
			final String ident, final String message)
	{
		super(tc);

		Assert.assertNotNull(ident);
		Assert.assertNotNull(message);

		conversationIdent = ident;
		rideIdent = null;
		rideMatchIdent = null;
		rideType = null;

		this.message = message;
	}

	public TaskConversationPostMessage(final TaskController tc,
			final String rideIdent, final String rideMatchIdent,
			final SyvirelRideType rideType, final String message)
	{
		super(tc);

		Assert.assertNotNull(rideIdent);
		Assert.assertNotNull(rideMatchIdent);
		Assert.assertNotNull(rideType);

		conversationIdent = null;
		this.rideIdent = rideIdent;
		this.rideMatchIdent = rideMatchIdent;
		this.rideType = rideType;

		this.message = message;
	}

	@Override
	protected SyvirelConversationMessage doExecute() throws Exception
	{
		String sb = null;
		if (conversationIdent != null)
			sb = String.format(TaskConversationPostMessage.URLNormal,
					conversationIdent);
		else
			sb = String.format(
					rideType == SyvirelRideType.Offer ? TaskConversationPostMessage.URLOfferMatch
							: TaskConversationPostMessage.URLSearchMatch,
					rideIdent, rideMatchIdent);
		final StringBuilder url = getURLWithPath(sb);

		// Only the body is set on the outgoing message before it is serialized.
		final SyvirelConversationMessage msg = new SyvirelConversationMessage();
		msg.setBody(message);
		final String serializedBody = this.getSerializationHelper()
				.serializeConversationMessageWithSection(msg);

		// Clearing first leaves 201 Created as the only status this task adds to its acceptable
		// list.
		clearAcceptableHTTPCodes();
		addAcceptableHTTPCode(HttpURLConnection.HTTP_CREATED);

		final String str = this.executeForString(url.toString(),
				TaskConversationPostMessage.URLReqM, null, null, serializedBody);
		// There is no 304 check here; the response body is always parsed as the created message.
		return this.getSerializationHelper()
				.deserializeConversationMessageWithSection(str);
	}

	@Override
	protected void onSuccess(final SyvirelConversationMessage result)
	{
		super.onSuccess(result);

		// A conversation identifier from either the string or the user-id constructor takes the
		// first overload. Ride targets also pass their identifiers and type.
		if (conversationIdent != null)
			SyvirelBaseNotifier.conversationMessagePosted(result);
		else
			SyvirelBaseNotifier.conversationMessagePosted(rideIdent,
					rideMatchIdent, rideType, result);
	}

}
