/*
 * Fetches the events of one ride, choosing the offers path or the searches path by ride type,
 * optionally limited by a since date and a page. A non-304 response is deserialized into a list,
 * and onSuccess then hands every event to the base notifier one at a time. On 304 Not Modified the
 * result is null and no notification is sent. The page number is the only mutable setting, so one
 * task object can be pointed at another page before it runs.
 */
package org.syvirel.base.task.event;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelEvent;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskEventGet extends AbstractSyvirelAPITask<List<SyvirelEvent>> {

    //--Static--//
    private static String URLEventForOfferGet = "/user/offers/%s/events.json";
    private static String URLEventForSearchGet = "/user/searches/%s/events.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

    //--Members--//
    private final String rideIdent;
    private final SyvirelRideType rideType;
    private final Date since;

    /**
     * Null in the two shorter constructors; doExecute passes the value unchanged to
     * appendPaginationToUrl.
     */
    private Integer pageNumber;
    private final Integer numElementsPerPage;

    //--Constructor--//
    public TaskEventGet(TaskController taskController, String rideIdent, SyvirelRideType rideType) {
        super(taskController);
        this.rideIdent = rideIdent;
        this.rideType = rideType;
        this.since = null;

        this.pageNumber = null;
        this.numElementsPerPage = null;
    }

    public TaskEventGet(TaskController taskController, String rideIdent, SyvirelRideType rideType, Date since) {
        super(taskController);
        this.rideIdent = rideIdent;
        this.rideType = rideType;
        this.since = since;

        this.pageNumber = null;
        this.numElementsPerPage = null;
    }

    public TaskEventGet(TaskController taskController, String rideIdent, SyvirelRideType rideType, Date since, Integer pageNumber, Integer numElementsPerPage) {
        super(taskController);
        this.rideIdent = rideIdent;
        this.rideType = rideType;
        this.since = since;

        this.pageNumber = pageNumber;
        this.numElementsPerPage = numElementsPerPage;
    }

    //--Methods--//
    @Override
    protected List<SyvirelEvent> doExecute() throws Exception {
        // Only the Offer type selects the offers path; any other value, including null, selects
        // the searches path. For rideIdent "42" and type Offer, the path is
        // "/user/offers/42/events.json".
        final StringBuilder targetURL = getURLWithPath(String.format(this.rideType == SyvirelRideType.Offer ? URLEventForOfferGet : URLEventForSearchGet, rideIdent));

        // The since filter is appended before the pagination parameters, both onto the same
        // builder.
        appendSinceParameter(targetURL, since);

        appendPaginationToUrl(targetURL, pageNumber, numElementsPerPage);

        final String strResult = executeForString(targetURL.toString(), URLReqM, null, null, null);


        final List<SyvirelEvent> result = getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED
                ? getSerializationHelper().deserializeEventArrayWithSection(strResult)
                : null;


        return result;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    protected void onSuccess(List<SyvirelEvent> result) {
        super.onSuccess(result);
        // The 304 check guards the loop, because the result is null in that case.
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            for (SyvirelEvent event : result) {
                SyvirelBaseNotifier.eventModified(event);
            }
        }
    }


}
