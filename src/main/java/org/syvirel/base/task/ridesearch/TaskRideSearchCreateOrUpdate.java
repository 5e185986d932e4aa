/*
 * Sends a ride search to the API, either posting it to the collection path as a new entry or
 * putting it to its per-identifier path, then turns the server's reply into the returned ride
 * search. The create flag fixed at construction picks both the request and which notifier events
 * fire in onSuccess, so one instance serves only one of the two modes.
 */
package org.syvirel.base.task.ridesearch;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * Task for creating or updating a ride search on the API.
 */
public class TaskRideSearchCreateOrUpdate extends AbstractSyvirelAPITask<SyvirelRideSearch> {
  private static String     URLRideSearchCreate = "/user/searches.json";
  private static String     URLRideSearchUpdate = "/user/searches/%s.json";

  private static HTTPRequestMethod URLCreateReqM = HTTPRequestMethod.Post;
  private static HTTPRequestMethod URLUpdateReqM = HTTPRequestMethod.Put;

  private final SyvirelRideSearch object;
  private final boolean   create;

  public TaskRideSearchCreateOrUpdate(TaskController taskController,
                                      SyvirelRideSearch object,
                                      boolean create) {
    super(taskController);
    Assert.assertNotNull(object);
    this.object = object;
    this.create = create;
  }

  @Override
  protected SyvirelRideSearch doExecute() throws Exception {
    String urlPath;
    HTTPRequestMethod urlReqM;
    if(create) {
      urlPath = URLRideSearchCreate;
      urlReqM = URLCreateReqM;
      // A new search with no version is sent with version 0, which changes the caller's object in
      // place; on update the version is sent as it is held.
      if( object.getVersion() == null ) {
        object.setVersion(0);
      }
    } else {
      urlPath = String.format(URLRideSearchUpdate, object.getIdent());
      urlReqM = URLUpdateReqM;
    }
    StringBuilder url = this.getURLWithPath(urlPath);

    String content = getSerializationHelper().serializeRideSearchWithSection(object);

    // On create only, the accepted status codes are replaced by 201 Created alone, so any other
    // success code is not accepted; updates keep whatever codes the base task accepts.
    if(create) {
      this.clearAcceptableHTTPCodes();
      this.addAcceptableHTTPCode(HttpURLConnection.HTTP_CREATED);
    }

    String result = executeForString(url.toString(), urlReqM, null, null, content);
    return getSerializationHelper().deserializeRideSearchWithSection(result, false);
  }

  @Override
  protected void onSuccess(SyvirelRideSearch result) {
    super.onSuccess(result);

    if(this.create) {
      SyvirelBaseNotifier.rideSearchCreated(result);
    } else {
      SyvirelBaseNotifier.rideSearchUpdated(result);
      SyvirelBaseNotifier.rideSearchModified(result, false);
    }
  }
}
