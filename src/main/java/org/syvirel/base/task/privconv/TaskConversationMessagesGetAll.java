/*
 * Collects every message of a private conversation or ride match by requesting pages of 50 in turn
 * and concatenating them into one list. Each pass builds the URL for the current page, fetches it,
 * reads the total page count from a pagination response header, and appends the parsed page. The
 * loop ends after the last page, or when that header is missing or unreadable. onSuccess reports
 * each collected message to SyvirelBaseNotifier unless the last response was 304 Not Modified.
 */
package org.syvirel.base.task.privconv;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.SyvirelConstants;
import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelConversationMessage;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;
import org.syvirel.common.communication.ServerResult;
import org.syvirel.common.util.CommonLogger;

public class TaskConversationMessagesGetAll extends
		AbstractSyvirelAPITask<List<SyvirelConversationMessage>>
{

	private final static String URLNormal = "/conversations/%s/messages.json";
	private final static String URLOfferMatch = "/offers/%s/matches/%s/messages.json";
	private final static String URLSearchMatch = "/searches/%s/matches/%s/messages.json";
	private final static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

	/**
	 * Page size sent with every request in the loop.
	 */
	private final Integer NUM_PER_FETCH = 50;

	private final String conversationIdent;
	private final String rideIdent;
	private final String rideMatchIdent;
	private final SyvirelRideType rideType;

	public TaskConversationMessagesGetAll(final TaskController tc,
			final String ident)
	{
		super(tc);

		Assert.assertNotNull(ident);

		conversationIdent = ident;
		rideIdent = null;
		rideMatchIdent = null;
		rideType = null;
	}

	public TaskConversationMessagesGetAll(final TaskController tc,
			final String rideIdent, final String rideMatchIdent,
			final SyvirelRideType rideType)
	{
		super(tc);

		Assert.assertNotNull(rideIdent);
		Assert.assertNotNull(rideMatchIdent);
		Assert.assertNotNull(rideType);

		conversationIdent = null;
		this.rideIdent = rideIdent;
		this.rideMatchIdent = rideMatchIdent;
		this.rideType = rideType;
	}

	public TaskConversationMessagesGetAll(final TaskController tc,
			final SyvirelRideMatch match, final SyvirelRideType rideType)
	{
		super(tc);

		Assert.assertNotNull(match);
		Assert.assertNotNull(match.getRideOfferId());
		Assert.assertNotNull(match.getRideSearchId());
		Assert.assertNotNull(rideType);

		conversationIdent = null;
		if (rideType == SyvirelRideType.Offer)
			rideIdent = match.getRideOfferId();
		else
			rideIdent = match.getRideSearchId();
		rideMatchIdent = match.getIdent();
		this.rideType = rideType;
	}

	@Override
	protected List<SyvirelConversationMessage> doExecute() throws Exception
	{
		// Stays null until the loop has finished, so any early return inside the loop yields null.
		List<SyvirelConversationMessage> ret = null;
		final List<SyvirelConversationMessage> totalMessages = new ArrayList<SyvirelConversationMessage>();
		final String sb = conversationIdent != null ? String.format(
				TaskConversationMessagesGetAll.URLNormal, conversationIdent)
				: String.format(
						rideType == SyvirelRideType.Offer ? TaskConversationMessagesGetAll.URLOfferMatch
								: TaskConversationMessagesGetAll.URLSearchMatch,
						rideIdent, rideMatchIdent);

		int pageNum = 1;
		// Placeholder upper bound that ensures the first page is always requested; the header
		// value from each response then replaces it.
		int maxPages = 999;
		while (pageNum <= maxPages)
		{
			CommonLogger.d(TAG,
					"Fetching private conversation messages ident "
							+ conversationIdent + ",ride ident " + rideIdent
							+ ", ride match ident " + rideMatchIdent
							+ ", ride type " + rideType + ", page " + pageNum);

			// Create url
			final StringBuilder url = this.getURLWithPath(sb);
			this.appendPaginationToUrl(url, pageNum, NUM_PER_FETCH);

			// Fetch
			final ServerResult result = this.execute(url.toString(),
					TaskConversationMessagesGetAll.URLReqM, null, null, null);

			// NotModified?
			if (this.getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
				return ret;

			// Read max pages
			final List<String> elements = result.getHeaders().get(
					SyvirelConstants.SYVIREL_API_HEADER_PAGINATION_TOTAL_PAGES);
			// A missing header ends the loop before the current page is parsed, so the result
			// keeps only the earlier pages. A 304 on any page has already returned null above.
			if ((elements == null) || (elements.size() == 0))
			{
				CommonLogger.e(TAG, "No pagination header element found!");
				break;
			}
			try
			{
				// Re-read on every page. With a header value of 3 the loop fetches pages 1, 2 and
				// 3, then pageNum becomes 4 and the loop stops. A value of 0 still leaves page 1
				// in the result, because it was parsed before the next loop test.
				maxPages = Integer.valueOf(elements.get(0));
			}
			catch (final Exception e)
			{
				// A non-numeric header value also ends the loop without adding the current page.
				CommonLogger.e(TAG, "Pagination info extraction failed!");
				break;
			}

			// Parse and save
			totalMessages
					.addAll(SyvirelBaseContext
							.getInstance()
							.getSerializationHelper()
							.deserializeConversationMessageArrayWithSection(
									(String) result.getData()));

			pageNum++;
		}

		// Drop the etag when more than one page may exist
		if (maxPages > 1)
			this.setETag(null);

		// Finish
		ret = totalMessages;
		// The etag has been cleared whenever maxPages exceeds 1. That includes a break on the
		// first page, where maxPages is still 999.
		return ret;
	}

	@Override
	protected void onSuccess(final List<SyvirelConversationMessage> result)
	{
		super.onSuccess(result);

		// Guards the loop against the null returned on 304.
		if (this.getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
			for (final SyvirelConversationMessage tmp : result)
				SyvirelBaseNotifier.conversationMessageModified(tmp);
	}
}
