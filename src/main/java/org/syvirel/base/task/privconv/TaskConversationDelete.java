/*
 * Deletes one private conversation by inserting its identifier into the path template and sending
 * a DELETE. On success it reports the deleted identifier to SyvirelBaseNotifier.
 */
package org.syvirel.base.task.privconv;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConversationDelete extends AbstractSyvirelAPITask<Void>
{

	private static String URL = "/conversations/%s.json";

	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Delete;

	private final String ident;

	public TaskConversationDelete(final TaskController tc, final String ident)
	{
		super(tc);

		// A null identifier fails here, at construction; otherwise String.format would produce the
		// text "null" inside the path at execution.
		Assert.assertNotNull(ident);
		this.ident = ident;
	}

	@Override
	protected Void doExecute() throws Exception
	{
		this.execute(this.getURLWithPath(String.format(TaskConversationDelete.URL, this.ident)).toString(),
				TaskConversationDelete.URLReqM, null, null, null);
		return null;
	}

	@Override
	protected void onSuccess(final Void result)
	{
		super.onSuccess(result);

		SyvirelBaseNotifier.privateConversationDeleted(this.ident);
	}

}
