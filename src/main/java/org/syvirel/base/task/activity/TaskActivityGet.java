/*
 * Fetches the user's activities from the server, with an optional lower date bound and an optional
 * page window, and returns them as a list. doExecute builds the URL, runs the GET and parses the
 * body unless the server answered 304 Not Modified, in which case it returns null. onSuccess
 * repeats that 304 check so it never loops over a null list, and passes each returned activity to
 * SyvirelBaseNotifier.
 */
package org.syvirel.base.task.activity;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelActivity;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskActivityGet extends AbstractSyvirelAPITask<List<SyvirelActivity>> {


    /**
     * Lower date bound handed to appendSinceParameter; the single-argument constructor leaves it
     * null.
     */
    private final Date since;
    /**
     * Not final, so setPageNumber can change the page after construction; the two shorter
     * constructors leave it and the page size null.
     */
    private Integer pageNumber;
    private final Integer numElementsPerPage;

    private static String URLActivityGet = "/user/activities.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;


    public TaskActivityGet(TaskController mController) {
        super(mController);
        this.since = null;
        pageNumber = null;
        numElementsPerPage= null;
    }


    public TaskActivityGet(TaskController mController, Date since) {
        super(mController);
        this.since = since;
        pageNumber = null;
        numElementsPerPage= null;
    }

    public TaskActivityGet(TaskController mController, Date since, Integer pageNumber, Integer numElementsPerPage) {
        super(mController);
        this.since = since;
        this.pageNumber = pageNumber;
        this.numElementsPerPage = numElementsPerPage;
    }

    @Override
    protected List<SyvirelActivity> doExecute() throws Exception {
        // The path comes first, then the since filter, then pagination, all appended to the same
        // builder.
        StringBuilder url = getURLWithPath(URLActivityGet);
        appendSinceParameter(url, since);
        appendPaginationToUrl(url,pageNumber,numElementsPerPage);
        String result = executeForString(url.toString(), URLReqM, null, null,null);
        List< SyvirelActivity> newActivities =null;

        // A 304 reply has no body to deserialize, so newActivities stays null in that case.
        if(getServerResult().getHttpCode()!=HttpURLConnection.HTTP_NOT_MODIFIED)
            newActivities = getSerializationHelper().deserializeActivityArrayWithSection(result);
        return newActivities;
    }


    public Integer getPageNumber() {
        return pageNumber;
    }


    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }


    @Override
    protected void onSuccess(List<SyvirelActivity> result) {
        super.onSuccess(result);
        // Same 304 check as doExecute: the result is null then, and iterating it would throw a
        // NullPointerException.
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            for (SyvirelActivity a : result){
                SyvirelBaseNotifier.activityModified(a);
            }
        }
    }
}
