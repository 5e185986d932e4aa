/*
 * Loads the rides on a schedule with a GET, building the path from whichever target the schedule
 * data holds and adding optional paging. The reply is parsed into a list of rides, or null on a
 * 304 reply. Paging values are fixed at construction, so each page needs its own task.
 */
package org.syvirel.base.task.schedule;

import java.net.HttpURLConnection;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelRideBase;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;
import org.syvirel.common.map.GeoCoordinate;

/**
 * Task with handling of schedule methods.
 *
 */
public class TaskScheduleGet extends AbstractSyvirelAPITask<List<SyvirelRideBase>> {
  /**
   * The coordinate path already carries its query; the other three end in a bare '?' ahead of any
   * parameters appended later.
   */
  private static String URLCoord      = "/schedule/near.json?lat=%s&lng=%s";
  private static String URLUserId     = "/users/%1$s/schedule.json?";
  private static String URLGroupId    = "/groups/%1$s/schedule.json?";
  private static String URLContacts   = "/user/contacts/schedule.json?";

  private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

  private final SyvirelAPIScheduleData mSchedule;
  private final Integer   pageNumber;
  private final Integer   numElementsPerPage;

  /**
   * Constructor setting given parameters used in this request.
   *
   * @param taskController TaskController which is handling network requests.
   * @param schedule Schedule object to get rides for.
   */
  public TaskScheduleGet(TaskController taskController, SyvirelAPIScheduleData schedule) {
    super(taskController);
    Assert.assertNotNull(schedule);
    this.mSchedule = schedule;
    pageNumber = null;
    numElementsPerPage = null;
  }


  public TaskScheduleGet(TaskController taskController, SyvirelAPIScheduleData schedule, Integer pageNumber, Integer numElementsPerPage) {
    super(taskController);
    Assert.assertNotNull(schedule);
    this.mSchedule = schedule;
    this.pageNumber = pageNumber;
    this.numElementsPerPage = numElementsPerPage;
  }

  @Override
  protected List<SyvirelRideBase> doExecute() throws Exception {
    // set object path
    GeoCoordinate coord = this.mSchedule.getCoord();

    String urlPath = null;
    // Targets are tried in a fixed order: coordinate, then user id, then group id, then contacts.
    // An object holding several values is routed by the first one present; for example, one with
    // both a user id and a group id uses the user path.
    if (coord != null && !coord.isNullLocation()) {
      // %s formats the double coordinates through Double.toString, so a latitude of 52.52 becomes
      // lat=52.52 with no locale-specific separator.
      urlPath = String.format(URLCoord, coord.getLatitude(), coord.getLongitude());
    } else if (this.mSchedule.getUserId() != null) {
      urlPath = String.format(URLUserId, this.mSchedule.getUserId());
    } else if (this.mSchedule.getGroupId() != null) {
      urlPath = String.format(URLGroupId, this.mSchedule.getGroupId());
    } else if (this.mSchedule.getContacts()) {
      urlPath = URLContacts;
    }

    StringBuilder url = this.getURLWithPath(urlPath);

    // apply pagination
    appendPaginationToUrl(url, pageNumber, numElementsPerPage);

    // execute request
	String result = executeForString(url.toString(), URLReqM, null, null, null);

	// write return data (304: not modified)
    List<SyvirelRideBase> returnValue = null;
    if( this.getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED ) {
      returnValue = getSerializationHelper().deserializeRideBaseArrayWithSection(result, false);
    }
    return returnValue;
  }

  @Override
  protected void onSuccess(List<SyvirelRideBase> result) {
    super.onSuccess(result);

    if (this.getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
    }
  }
}
