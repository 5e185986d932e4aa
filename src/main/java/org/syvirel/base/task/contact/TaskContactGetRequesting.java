/*
 * Fetches one page of user profiles from the requesting-contacts path with a GET. The page number
 * and page size are optional; the single-argument constructor leaves both null, and either way
 * they go to appendPaginationToUrl as given. On 304 Not Modified the body is not parsed and the
 * task returns null; otherwise the array section is deserialized into profiles.
 */
package org.syvirel.base.task.contact;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskContactGetRequesting extends AbstractSyvirelAPITask<List<SyvirelUserProfile>> {

    private static String URL = "/user/contacts/requesting.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

     /**
      * Null with the single-argument constructor; never changed after construction.
      */
     private final Integer pageNumber;
     private final Integer numElementsPerPage;

    public TaskContactGetRequesting(TaskController mController) {
        super(mController);
        pageNumber=null;
        numElementsPerPage=null;
    }


    public TaskContactGetRequesting(TaskController mController, Integer pageNumber, Integer numElementsPerPage) {
        super(mController);

        this.pageNumber = pageNumber;
        this.numElementsPerPage = numElementsPerPage;
    }

    @Override
    protected List<SyvirelUserProfile> doExecute() throws Exception {
        StringBuilder url = getURLWithPath(URL);

        // Appended after the path so the pagination parameters follow the .json path.
        appendPaginationToUrl(url,pageNumber,numElementsPerPage);

        String result = executeForString(url.toString(), URLReqM, null, null,null);

        List<SyvirelUserProfile> requestingContacts = null;
        // A 304 reply has no body, so requestingContacts stays null in that case.
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            requestingContacts = getSerializationHelper().deserializeUserProfileArrayWithSection(result);
        }

        return requestingContacts;
    }


    @Override
    protected void onSuccess(List<SyvirelUserProfile> result) {
        super.onSuccess(result);
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
        }
    }


}
