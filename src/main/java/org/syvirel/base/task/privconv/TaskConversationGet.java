/*
 * Fetches a single private conversation by identifier with a GET, deserializes the body into a
 * conversation, and on success passes it to SyvirelBaseNotifier. A 304 Not Modified answer makes
 * doExecute return null, and onSuccess checks the same code so that nothing is reported in that
 * case.
 */
package org.syvirel.base.task.privconv;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelConversation;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConversationGet extends AbstractSyvirelAPITask<SyvirelConversation>
{

	private static String URL = "/conversations/%s.json";

	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

	private final String ident;

	public TaskConversationGet(final TaskController tc, final String ident)
	{
		super(tc);

		// Rejects a null identifier before it can be formatted into the path.
		Assert.assertNotNull(ident);
		this.ident = ident;
	}

	@Override
	protected SyvirelConversation doExecute() throws Exception
	{
		final String result = this.executeForString(
				this.getURLWithPath(String.format(TaskConversationGet.URL, this.ident)).toString(),
				TaskConversationGet.URLReqM, null, null, null);

		if (this.getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
			return null;
		else
			return this.getSerializationHelper().deserializeConversationWithSection(result);
	}

	@Override
	protected void onSuccess(final SyvirelConversation result)
	{
		super.onSuccess(result);

		// The second argument is false here, whereas the task that lists the user's own
		// conversations passes true for each entry.
		if (this.getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
			SyvirelBaseNotifier.conversationModified(result, false);
	}

}
