/*
 * Sends a PUT with no body to the notifications read endpoint and produces no value. Once the
 * request succeeds, onSuccess tells SyvirelBaseNotifier that the notifications were marked as
 * read.
 */
package org.syvirel.base.task.notification;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskNotificationMarkRead extends AbstractSyvirelAPITask<Void>
{

	private final static String URL = "/user/notifications/read.json";

	private final static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

	public TaskNotificationMarkRead(final TaskController tc)
	{
		super(tc);
	}

	@Override
	protected Void doExecute() throws Exception
	{
		// The ServerResult returned by execute is ignored; the task has nothing to return, so
		// doExecute always returns null.
		this.execute(this.getURLWithPath(TaskNotificationMarkRead.URL).toString(), TaskNotificationMarkRead.URLReqM,
				null, null, null);
		return null;
	}

	@Override
	protected void onSuccess(final Void res)
	{
		super.onSuccess(res);

		SyvirelBaseNotifier.notificationsMarkedAsRead();
	}

}
