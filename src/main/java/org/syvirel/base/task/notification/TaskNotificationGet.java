/*
 * Builds a GET request for the user's notifications, appends the since date and the pagination
 * values to it, and deserializes the response into a list. doExecute produces that list and hands
 * it to onSuccess, which reports each entry to SyvirelBaseNotifier. A 304 Not Modified answer
 * makes doExecute return null, so onSuccess checks the same HTTP code and only loops over a parsed
 * list.
 */
package org.syvirel.base.task.notification;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelNotification;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * Fetches the user's notifications, optionally limited by a since date and a page. Every fetched
 * notification is reported to SyvirelBaseNotifier.
 */
public class TaskNotificationGet extends AbstractSyvirelAPITask<List<SyvirelNotification>>
{

	private final static String URL = "/user/notifications.json";

	private final static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

	private final Integer numElementsPerPage;

	private final Date since;

	/**
	 * The only mutable field. doExecute reads it when it builds the URL, so whatever setPageNumber
	 * stored before execution decides which page is requested.
	 */
	private Integer pageNumber;

	public TaskNotificationGet(final TaskController tc)
	{
		super(tc);

		this.since = null;
		this.pageNumber = null;
		this.numElementsPerPage = null;
	}

	public TaskNotificationGet(final TaskController tc, final Date since)
	{
		super(tc);

		this.since = since;
		this.pageNumber = null;
		this.numElementsPerPage = null;
	}

	public TaskNotificationGet(final TaskController tc, final Date since, final Integer page, final Integer numPerPage)
	{
		super(tc);

		this.since = since;
		pageNumber = page;
		numElementsPerPage = numPerPage;
	}

	@Override
	protected List<SyvirelNotification> doExecute() throws Exception
	{
		final StringBuilder sb = this.getURLWithPath(TaskNotificationGet.URL);

		// Since and pagination are appended in this order to the same builder that already holds
		// the path.
		this.appendSinceParameter(sb, since);
		this.appendPaginationToUrl(sb, this.pageNumber, this.numElementsPerPage);

		final String result = this.executeForString(sb.toString(), TaskNotificationGet.URLReqM, null, null, null);
		// A 304 carries no body to parse, so null is returned instead of deserializing.
		if (this.getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
			return null;
		else
			return this.getSerializationHelper().deserializeNotificationArrayWithSection(result);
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
	protected void onSuccess(final List<SyvirelNotification> result)
	{
		super.onSuccess(result);

		// Repeats the 304 test because result is null in that case and the for loop would throw a
		// NullPointerException.
		if (this.getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
			for (final SyvirelNotification tmp : result)
				SyvirelBaseNotifier.notificationModified(tmp);
	}

}
