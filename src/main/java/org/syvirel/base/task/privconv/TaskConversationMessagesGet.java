/*
 * Fetches one page of messages from a private conversation or a ride match with a GET and reports
 * each parsed message to SyvirelBaseNotifier. The six constructors cover two addressing modes, a
 * conversation identifier or a ride with match and type, each with or without a page number and
 * page size. doExecute picks the path template for whichever mode is set, appends pagination and
 * parses the body. A 304 Not Modified answer returns null, and onSuccess guards against that by
 * checking the same code.
 */
package org.syvirel.base.task.privconv;

import java.net.HttpURLConnection;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelConversationMessage;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConversationMessagesGet extends AbstractSyvirelAPITask<List<SyvirelConversationMessage>>
{
	private static String URLNormal = "/conversations/%s/messages.json";

	private static String URLOfferMatch = "/offers/%s/matches/%s/messages.json";

	private static String URLSearchMatch = "/searches/%s/matches/%s/messages.json";

	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

	private final String conversationIdent;

	private final String rideIdent;

	private final String rideMatchIdent;

	/**
	 * Null in conversation mode. In ride mode only the value Offer selects the offers template;
	 * any other value selects the searches one.
	 */
	private final SyvirelRideType rideType;

	/**
	 * Null unless a paginating constructor is used; it is passed to appendPaginationToUrl together
	 * with pageNumber.
	 */
	private final Integer numElementsPerPage;

	/**
	 * Not final, so setPageNumber can change which page doExecute requests; the value is read only
	 * when the URL is built.
	 */
	private Integer pageNumber;

	public TaskConversationMessagesGet(final TaskController tc, final SyvirelRideMatch match,
			final SyvirelRideType rideType)
	{
		super(tc);

		Assert.assertNotNull(match);
		// Both ride ids must be present, even though rideType decides which one is stored as
		// rideIdent.
		Assert.assertNotNull(match.getRideOfferId());
		Assert.assertNotNull(match.getRideSearchId());
		Assert.assertNotNull(rideType);

		this.conversationIdent = null;
		// With rideType Offer and a match holding offer id "o1" and ident "m1", the request path
		// becomes "/offers/o1/matches/m1/messages.json". Any other type uses the search id and the
		// searches template.
		if (rideType == SyvirelRideType.Offer)
			this.rideIdent = match.getRideOfferId();
		else
			this.rideIdent = match.getRideSearchId();
		this.rideMatchIdent = match.getIdent();
		this.rideType = rideType;

		this.pageNumber = null;
		this.numElementsPerPage = null;
	}

	public TaskConversationMessagesGet(final TaskController tc, final SyvirelRideMatch match,
			final SyvirelRideType rideType, final Integer pageNumber, final Integer numElementsPerPage)
	{
		super(tc);

		Assert.assertNotNull(match);
		Assert.assertNotNull(match.getRideOfferId());
		Assert.assertNotNull(match.getRideSearchId());
		Assert.assertNotNull(rideType);

		this.conversationIdent = null;
		if (rideType == SyvirelRideType.Offer)
			this.rideIdent = match.getRideOfferId();
		else
			this.rideIdent = match.getRideSearchId();
		this.rideMatchIdent = match.getIdent();
		this.rideType = rideType;

		this.pageNumber = pageNumber;
		this.numElementsPerPage = numElementsPerPage;
	}

	public TaskConversationMessagesGet(final TaskController tc, final String ident)
	{
		super(tc);

		Assert.assertNotNull(ident);

		this.conversationIdent = ident;
		this.rideIdent = null;
		this.rideMatchIdent = null;
		this.rideType = null;

		this.pageNumber = null;
		this.numElementsPerPage = null;
	}

	public TaskConversationMessagesGet(final TaskController tc, final String ident, final Integer pageNumber,
			final Integer numElementsPerPage)
	{
		super(tc);

		Assert.assertNotNull(ident);

		this.conversationIdent = ident;
		this.rideIdent = null;
		this.rideMatchIdent = null;
		this.rideType = null;

		this.pageNumber = pageNumber;
		this.numElementsPerPage = numElementsPerPage;
	}

	public TaskConversationMessagesGet(final TaskController tc, final String rideIdent, final String rideMatchIdent,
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

		this.pageNumber = null;
		this.numElementsPerPage = null;
	}

	public TaskConversationMessagesGet(final TaskController tc, final String rideIdent, final String rideMatchIdent,
			final SyvirelRideType rideType, final Integer pageNumber, final Integer numElementsPerPage)
	{
		super(tc);

		Assert.assertNotNull(rideIdent);
		Assert.assertNotNull(rideMatchIdent);
		Assert.assertNotNull(rideType);

		this.conversationIdent = null;
		this.rideIdent = rideIdent;
		this.rideMatchIdent = rideMatchIdent;
		this.rideType = rideType;

		this.pageNumber = pageNumber;
		this.numElementsPerPage = numElementsPerPage;
	}

	@Override
	protected List<SyvirelConversationMessage> doExecute() throws Exception
	{
		String sb = null;
		// A set conversationIdent always takes precedence; only the constructors taking ride data
		// leave it null.
		if (this.conversationIdent != null)
			sb = String.format(TaskConversationMessagesGet.URLNormal, this.conversationIdent);
		else
			sb = String.format(
					this.rideType == SyvirelRideType.Offer ? TaskConversationMessagesGet.URLOfferMatch
							: TaskConversationMessagesGet.URLSearchMatch, this.rideIdent, this.rideMatchIdent);

		final StringBuilder url = this.getURLWithPath(sb);

		// Both values may be null, because the non-paginating constructors leave them unset.
		this.appendPaginationToUrl(url, this.pageNumber, this.numElementsPerPage);

		final String result = this.executeForString(url.toString(), TaskConversationMessagesGet.URLReqM, null,
				null, null);
		// A 304 carries nothing to parse, so null is returned. Otherwise the body is parsed
		// through the serialization helper of the SyvirelBaseContext singleton rather than the
		// task's own getSerializationHelper.
		if (this.getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
			return null;
		else
			return SyvirelBaseContext.getInstance().getSerializationHelper()
					.deserializeConversationMessageArrayWithSection(result);
	}

	public Integer getPageNumber()
	{
		return this.pageNumber;
	}

	public void setPageNumber(final Integer pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	@Override
	protected void onSuccess(final List<SyvirelConversationMessage> result)
	{
		super.onSuccess(result);

		// Guards the loop against the null list that is returned for 304.
		if (this.getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
			for (final SyvirelConversationMessage tmp : result)
				SyvirelBaseNotifier.conversationMessageModified(tmp);
	}

}
