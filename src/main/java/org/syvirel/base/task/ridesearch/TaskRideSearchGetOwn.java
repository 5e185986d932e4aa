/*
 * Lists the current user's ride searches with a GET, optionally narrowed by a ride filter and a
 * page size, and stamps each returned search with the one fetch date of the response. On success
 * every search is reported to the notifier as modified with the flag true, unlike the single
 * fetch, which passes false; a 304 reply returns null and reports nothing.
 */
package org.syvirel.base.task.ridesearch;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.filter.SyvirelRideFilter;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideSearchGetOwn extends AbstractSyvirelAPITask<List<SyvirelRideSearch>> {
  private static           String                    URLRideSearchGetOwnSearches = "/user/searches.json";

  private static           HTTPRequestMethod         URLReqM                     = HTTPRequestMethod.Get;

  private final            SyvirelRideFilter           rideFilter;
  private final            Integer                   numElements;

  /**
   * No filter and no page size; both reach the URL helpers as null.
   */
  public TaskRideSearchGetOwn(TaskController taskController) {
    super(taskController);
    this.rideFilter = null;
    this.numElements = null;
  }

  public TaskRideSearchGetOwn(TaskController taskController, SyvirelRideFilter rideFilter, Integer numElements) {
    super(taskController);
    this.rideFilter = rideFilter;
    this.numElements = numElements;
  }

  @Override
  protected List<SyvirelRideSearch> doExecute() throws Exception {
    StringBuilder url = this.getURLWithPath(URLRideSearchGetOwnSearches);
    appendFilterToUrl(url, rideFilter);
    // Only the page size is passed; the page number is always null, so this task never sends a
    // page number.
    appendPaginationToUrl(url, null, numElements);

    String result = executeForString(url.toString(), URLReqM, null, null, null);

    List<SyvirelRideSearch> returnValue = null;

    // 304: not modified
    if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
      returnValue = getSerializationHelper().deserializeRideSearchArrayWithSection(result);
      for(SyvirelRideSearch rideSearch : returnValue) {
        rideSearch.setFetchDate(getServerResult().getFetchDate());
      }
    }

    return returnValue;
  }

  @Override
  protected void onSuccess(List<SyvirelRideSearch> result) {
    super.onSuccess(result);

    if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
      for(SyvirelRideSearch rideSearch : result) {
        SyvirelBaseNotifier.rideSearchModified(rideSearch, true);
      }
    }
  }
}
