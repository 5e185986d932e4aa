/*
 * Asks the API to discard the ride search with the given identifier by a PUT to its discard path,
 * and on success announces the discard through the notifier using that identifier. When an update
 * behavior is given, it is sent as the body of an otherwise fresh ride search; without it the body
 * is an empty string.
 */
package org.syvirel.base.task.ridesearch;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.types.SyvirelRideUpdateBehavior;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideSearchDiscard extends AbstractSyvirelAPITask<Void> {
  private static           String                 URLRideSearchDiscard = "/user/searches/%s/discard.json";

  private static final     HTTPRequestMethod      URLReqM              = HTTPRequestMethod.Put;

  private final            String                 ident;
  private final            SyvirelRideUpdateBehavior updateBehavior;

  public TaskRideSearchDiscard(TaskController taskController, String ident) {
    super(taskController);
    Assert.assertNotNull(ident);
    this.ident = ident;
    this.updateBehavior = null;
  }

  public TaskRideSearchDiscard(TaskController taskController, String ident, SyvirelRideUpdateBehavior updateBehavior) {
    super(taskController);
    Assert.assertNotNull(ident);
    Assert.assertNotNull(updateBehavior);
    this.ident = ident;
    this.updateBehavior = updateBehavior;
  }

  @Override
  protected Void doExecute() throws Exception {
    StringBuilder url = this.getURLWithPath(String.format(URLRideSearchDiscard, this.ident));

    String content = "";
    // Only the update behavior is set on the new ride search, so the serialized body carries that
    // setting plus whatever defaults a fresh object has.
    if(updateBehavior != null) {
      SyvirelRideSearch rideSearch = new SyvirelRideSearch();
      rideSearch.setUpdateBehavior(updateBehavior);
      content = getSerializationHelper().serializeRideSearchWithSection(rideSearch);
    }

    this.execute(url.toString(), URLReqM, null, null, content);
    return null;
  }

  @Override
  protected void onSuccess(Void result) {
    super.onSuccess(result);

    SyvirelBaseNotifier.rideSearchDiscarded(ident);
  }
}
