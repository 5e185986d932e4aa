/*
 * Requests a page of user profiles from a fixed nearby endpoint that takes no coordinate from the
 * caller, only optional pagination. doExecute appends page number and page size to the base path
 * and issues a GET. It turns the body into profiles unless the server answers 304 Not Modified,
 * where null is returned. onSuccess passes the result to the base class.
 */
package org.syvirel.base.task.user;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskUserGetNearYourLocation extends AbstractSyvirelAPITask<List<SyvirelUserProfile>>
{
    private static String     URL = "/users/nearby.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
    
    /**
     * Both pagination fields are null when the one-argument constructor is used, and are handed to
     * appendPaginationToUrl as they are.
     */
    private final Integer pageNumber;
    private final Integer numElementsPerPage;

    
    // -----------------------------------------------------------------------
    public TaskUserGetNearYourLocation(final TaskController pTaskController)
    {
        super(pTaskController);
        pageNumber = null;
        numElementsPerPage = null;
    }
    
    // -----------------------------------------------------------------------
    public TaskUserGetNearYourLocation(final TaskController pTaskController, final Integer pageNumber, final Integer numElementsPerPage)
    {
        super(pTaskController);
        this.pageNumber = pageNumber;
        this.numElementsPerPage = numElementsPerPage;
    }
    
    // -----------------------------------------------------------------------
    @Override
    protected List<SyvirelUserProfile> doExecute() throws Exception
    {
        // Remains null on a 304 reply, so onSuccess sees null in that case.
        List<SyvirelUserProfile> users = null;
        
        StringBuilder url = getURLWithPath(URL);
        appendPaginationToUrl(url, pageNumber, numElementsPerPage);
        
        String result = executeForString(url.toString(), 
                URLReqM,
                null, 
                null, 
                null);
        
        // Only a response other than 304 is parsed, and the body of a 304 is not read.
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            users = getSerializationHelper().deserializeUserProfileArrayWithSection(result);
        }
        
        return users;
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
