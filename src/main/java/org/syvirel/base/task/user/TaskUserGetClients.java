/*
 * Fetches the list of clients for one user with a GET request on a path built from that user's
 * identifier. doExecute formats the identifier into the path template, resolves it to a full URL
 * and runs the request. It then turns the body into a list, unless the server answered 304 Not
 * Modified, in which case the task yields null. onSuccess forwards the result to the base class.
 */
package org.syvirel.base.task.user;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.data.SyvirelUserClient;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskUserGetClients extends AbstractSyvirelAPITask<List<SyvirelUserClient>>
{
    /**
     * Path template whose single %s takes the user identifier, so "abc" gives
     * "/users/abc/clients.json".
     */
    private static String     URL        = "/users/%s/clients.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
    
    private final   String    mUserIdent;
    
    // -----------------------------------------------------------------------
    public TaskUserGetClients(final TaskController pTaskController, final String pUserIdent)
    {
        super(pTaskController);
        mUserIdent = pUserIdent;
    }
    
    // -----------------------------------------------------------------------
    @Override
    protected List<SyvirelUserClient> doExecute() throws Exception
    {
        // Stays null when the server replies 304, so in that case onSuccess receives null rather
        // than an empty list.
        List<SyvirelUserClient> userClients = null;
        
        String lURL = String.format(URL, mUserIdent);
        
        StringBuilder url = getURLWithPath(lURL);
        
        String result = executeForString(url.toString(), 
                URLReqM,
                null, 
                null, 
                null);
        
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            userClients = getSerializationHelper().deserializeUserClientArrayWithSection(result);
        }
        
        return userClients;
    }

    // -----------------------------------------------------------------------
    @Override
    protected void onSuccess(List<SyvirelUserClient> pUser)
    {
        super.onSuccess(pUser);
        
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            // nothing to do, as the local instance is already the current remote instance...
        }
    }

}
