/*
 * Lists the user's own private conversations with a GET, optionally narrowed by a common filter
 * appended to the query. doExecute returns the parsed list, and onSuccess reports each
 * conversation in it to SyvirelBaseNotifier with the flag set to true. On 304 Not Modified
 * doExecute returns null and onSuccess skips the loop.
 */
package org.syvirel.base.task.privconv;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelConversation;
import org.syvirel.base.data.filter.SyvirelCommonFilter;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConversationGetOwn extends AbstractSyvirelAPITask<List<SyvirelConversation>>
{

	private static String URL = "/conversations.json";

	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

	/**
	 * Null when the one-argument constructor is used; even then it is passed to appendFilterToUrl
	 * unchanged.
	 */
	private final SyvirelCommonFilter commonFilter;

	public TaskConversationGetOwn(final TaskController tc)
	{
		super(tc);

		this.commonFilter = null;
	}

	public TaskConversationGetOwn(final TaskController tc, final SyvirelCommonFilter commonFilter)
	{
		super(tc);

		this.commonFilter = commonFilter;
	}

	@Override
	protected List<SyvirelConversation> doExecute() throws Exception
	{
		final StringBuilder sb = this.getURLWithPath(TaskConversationGetOwn.URL);

		this.appendFilterToUrl(sb, this.commonFilter);

		final String result = this.executeForString(sb.toString(), TaskConversationGetOwn.URLReqM, null, null, null);
		if (this.getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
			return null;
		else
			return this.getSerializationHelper().deserializeConversationArrayWithSection(result);
	}

	@Override
	protected void onSuccess(final List<SyvirelConversation> result)
	{
		super.onSuccess(result);

		// Without this check the for loop would dereference the null list returned for a 304
		// response.
		if (this.getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
			for (final SyvirelConversation tmp : result)
				SyvirelBaseNotifier.conversationModified(tmp, true);
	}

}
