/*
 * Fetches the relation record for the user named by an identifier, with a GET on a path formatted
 * from that identifier. doExecute resolves the path, runs the request and turns the body into a
 * single relation. When the server answers 304 Not Modified it returns null instead. onSuccess
 * passes the result to the base class.
 */
package org.syvirel.base.task.user;

import java.net.HttpURLConnection;

import org.syvirel.base.data.SyvirelRelation;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskUserGetRelation extends AbstractSyvirelAPITask<SyvirelRelation>
{
    /**
     * The %s receives mIdent. A null identifier is formatted by String.format as the text "null",
     * giving "/users/null/relation.json".
     */
    private static String     URL        = "/users/%s/relation.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
    
    private final String mIdent;
    
    // -----------------------------------------------------------------------
    public TaskUserGetRelation(final TaskController pTaskController, final String pIdent)
    {
        super(pTaskController);
        mIdent = pIdent;
    }
    
    // -----------------------------------------------------------------------
    @Override
    protected SyvirelRelation doExecute() throws Exception
    {
        // Holds one relation despite its name, and stays null on a 304 reply.
        SyvirelRelation users = null;
        
        String lURL = String.format(URL, mIdent);
        
        StringBuilder url = getURLWithPath(lURL);
        
        String result = executeForString(url.toString(), 
                URLReqM,
                null, 
                null, 
                null);
        
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            users = getSerializationHelper().deserializeRelationWithSection(result);
        }
        
        return users;
    }

    // -----------------------------------------------------------------------
    @Override
    protected void onSuccess(SyvirelRelation pUser)
    {
        super.onSuccess(pUser);
        
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
        {
            // nothing to do, as the local instance is already the current remote instance...
        }
    }

}
