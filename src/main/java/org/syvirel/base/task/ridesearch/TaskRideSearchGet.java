/*
 * Fetches one ride search by identifier with a GET and returns it stamped with the fetch date from
 * the server result. A 304 reply yields null and skips the modified notification, so callers keep
 * whatever copy they already hold.
 */
package org.syvirel.base.task.ridesearch;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideSearchGet extends AbstractSyvirelAPITask<SyvirelRideSearch> {
  private static           String             URLRideSearchGetSearch = "/user/searches/%s.json";

  private static           HTTPRequestMethod  URLReqM                = HTTPRequestMethod.Get;

  private final            String             ident;

  public TaskRideSearchGet(TaskController taskController, String ident) {
    super(taskController);
    Assert.assertNotNull(ident);
    this.ident = ident;
  }

  @Override
  protected SyvirelRideSearch doExecute() throws Exception {
    StringBuilder url = this.getURLWithPath(String.format(URLRideSearchGetSearch, this.ident));

    String result = executeForString(url.toString(), URLReqM, null, null, null);

    SyvirelRideSearch returnValue = null;

    // 304: not modified
    if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
      returnValue = getSerializationHelper().deserializeRideSearchWithSection(result, false);
      returnValue.setFetchDate(getServerResult().getFetchDate());
    }

    return returnValue;
  }

  @Override
  protected void onSuccess(SyvirelRideSearch result) {
    super.onSuccess(result);

    // The same 304 check as in doExecute is needed here because result is null on a 304 reply, so
    // only a freshly parsed search is reported as modified.
    if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
      SyvirelBaseNotifier.rideSearchModified(result, false);
    }
  }
}
