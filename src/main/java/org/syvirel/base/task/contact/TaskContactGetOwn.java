/*
 * Fetches one page of the user's contacts as user profiles. Page number and page size are
 * optional: the single-argument constructor leaves both null, and either way the values go to
 * appendPaginationToUrl unchanged. A 304 Not Modified reply leaves the result null; otherwise the
 * array section of the response is deserialized.
 */
package org.syvirel.base.task.contact;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskContactGetOwn extends AbstractSyvirelAPITask<List<SyvirelUserProfile>> {


    private static String URL = "/user/contacts.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

     /**
      * Both null with the single-argument constructor, and passed unchanged to
      * appendPaginationToUrl.
      */
     private final Integer pageNumber;
     private final Integer numElementsPerPage;

    public TaskContactGetOwn(TaskController mController) {
        super(mController);
        pageNumber = null;
        numElementsPerPage= null;
    }


    public TaskContactGetOwn(TaskController mController, Integer pageNumber, Integer numElementsPerPage) {
        super(mController);

        this.pageNumber = pageNumber;
        this.numElementsPerPage = numElementsPerPage;
    }


    @Override
    protected List<SyvirelUserProfile> doExecute() throws Exception {
        StringBuilder url = getURLWithPath(URL);
        // Pagination is appended after the base path, so its parameters follow the .json path.
        appendPaginationToUrl(url,pageNumber,numElementsPerPage);

        String result = executeForString(url.toString(), URLReqM, null, null,null);
        List<SyvirelUserProfile> ownContacts = null;

        // Skip parsing on 304: that reply has no body, so the method returns null.
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            ownContacts = getSerializationHelper().deserializeUserProfileArrayWithSection(result);
        }

        return ownContacts;
    }


    @Override
    protected void onSuccess(List<SyvirelUserProfile> result) {
        super.onSuccess(result);
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
        }
    }


}
