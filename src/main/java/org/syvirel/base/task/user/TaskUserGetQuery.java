/*
 * Searches user profiles by a free-text query. doExecute resolves the search path, appends the
 * query to the URL and issues a GET. It turns the body into profiles unless the server answers 304
 * Not Modified, in which case null is returned. onSuccess passes the result on to the base class.
 */
package org.syvirel.base.task.user;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskUserGetQuery extends AbstractSyvirelAPITask<List<SyvirelUserProfile>>
{
    private static String     URL        = "/users/search.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
    
    /**
     * Handed to appendQueryToUrl unchanged, with no null or empty check in this class.
     */
    private final String mQuery;
    
    // -----------------------------------------------------------------------
    public TaskUserGetQuery(final TaskController pTaskController, final String pQuery)
    {
        super(pTaskController);
        mQuery = pQuery;
    }
    
    // -----------------------------------------------------------------------
    @Override
    protected List<SyvirelUserProfile> doExecute() throws Exception
    {
        StringBuilder url = getURLWithPath(URL);
        // Stays null for a 304 reply, so that case arrives in onSuccess as null, not as an empty
        // list.
        List<SyvirelUserProfile> userProfiles = null;
        
        // The query must be added before the builder is turned into a string for the request call
        // below, or it would not be part of the URL sent.
        appendQueryToUrl(url, mQuery);
        
        String result = executeForString(url.toString(), 
                URLReqM,
                null, 
                null, 
                null);
        
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            userProfiles = getSerializationHelper().deserializeUserProfileArrayWithSection(result);
        }
        
        return userProfiles;
    }

    // -----------------------------------------------------------------------
    @Override
    protected void onSuccess(List<SyvirelUserProfile> pUser)
    {
        super.onSuccess(pUser);
        
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            // nothing to do, as the local instance is already the current remote instance...
        }
    }

}
