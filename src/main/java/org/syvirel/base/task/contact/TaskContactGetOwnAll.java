package org.syvirel.base.task.contact;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.syvirel.base.SyvirelConstants;
import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;
import org.syvirel.common.communication.ServerResult;
import org.syvirel.common.util.CommonLogger;

/**
 * Walks every page of the user's own contacts and returns them all as one list.
 */
public class TaskContactGetOwnAll extends AbstractSyvirelAPITask<List<SyvirelUserProfile>> {

    private static String URL = "/user/contacts.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
    /**
     * Page size for each request. With a total-pages header of 3 the loop asks for pages 1 to 3,
     * at most 150 contacts.
     */
    private final Integer NUM_PER_FETCH = 50;

    public TaskContactGetOwnAll(TaskController mController) {
        super(mController);
    }


    @Override
    protected List<SyvirelUserProfile> doExecute() throws Exception {
        List<SyvirelUserProfile> allContacts = new ArrayList<SyvirelUserProfile>();
        List<SyvirelUserProfile> ret = null;
        Integer totalPages =999; // will be read from pagination header

        // Pages are 1-based. totalPages is overwritten from each response, so the 999 only bounds
        // the first pass.
        for(int i=1; i<=totalPages; i++) {
            CommonLogger.d(TAG,"Fetching all own contacts");

            StringBuilder url = getURLWithPath(URL);
            appendPaginationToUrl(url,i,NUM_PER_FETCH);

            //execute http request and access response header for retrieval of total pages value
            ServerResult result = execute(url.toString(), URLReqM, null, null,null);
            // if server end result is 304 we return null because we do not want to deserialize a 304
            if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // A 304 on any page returns null and drops the pages already collected.
                return ret;
            }

            List<String> headerTotalPages = result.getHeaders().get(SyvirelConstants.SYVIREL_API_HEADER_PAGINATION_TOTAL_PAGES);

            if (headerTotalPages == null || headerTotalPages.size() == 0) {
                CommonLogger.e(TAG,"No pagination header element found!");
                // Ends the loop with the contacts gathered so far, without this page's body. If
                // page 1 has no header, the result is an empty list.
                break;
            }

            try {
                // Only the first header value is read. A value that does not parse also ends the
                // loop.
                totalPages = Integer.valueOf(headerTotalPages.get(0));
            }catch (Exception e) {
                CommonLogger.e(TAG,"Pagination info extraction failed!");
                break;
            }

            String dataAsString = (String)result.getData();
            //convert http result(String) to a List object
            List<SyvirelUserProfile> pageResult = SyvirelBaseContext.getInstance().getSerializationHelper().deserializeUserProfileArrayWithSection(dataAsString);
            allContacts.addAll(pageResult);
        }



       // retrieving all contacts so we have to set etag to null
        // the etah is null only if we are interested in all contacts
        if (totalPages > 1) {
            // After a break on page 1, totalPages still holds 999, so the ETag is cleared in that
            // case as well.
            setETag(null);
        }

        ret = allContacts;

        return ret;
    }


    @Override
    protected void onSuccess(List<SyvirelUserProfile> result) {
        super.onSuccess(result);
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            // Every fetched profile is passed to the notifier. On 304 the result is null, and the
            // guard skips the loop.
            for (SyvirelUserProfile user : result) {
                SyvirelBaseNotifier.userProfileModified(user);
            }
        }
    }
}
