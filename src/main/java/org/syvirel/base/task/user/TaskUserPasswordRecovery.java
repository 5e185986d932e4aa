/*
 * Starts password recovery for an account by posting its email to a fixed path and accepts 201
 * Created. doExecute builds a body with the single key "email" under the "user" section, sends it
 * with the default headers and returns null, as no server value is read.
 */
package org.syvirel.base.task.user;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskUserPasswordRecovery extends AbstractSyvirelAPITask<Void>
{
    private final static String sSectionName = "user";
    private final static String sTagUsername = "email";
    
    private static String     URLPasswordRecovery = "/users/password.json";
    private static HTTPRequestMethod URLReqM              = HTTPRequestMethod.Post;
    private final String      mUsername;

    // -----------------------------------------------------------------------
    public TaskUserPasswordRecovery(final TaskController pTaskController, String pUsername)
    {
        super(pTaskController);
        
        // Throws an AssertionFailedError at construction when the argument is null, before any
        // request can be attempted.
        Assert.assertNotNull(pUsername);

        mUsername = pUsername;
    }

    // -----------------------------------------------------------------------
    @Override
    protected Void doExecute() throws Exception
    {
        StringBuilder url = getURLWithPath(URLPasswordRecovery);
        
        // The acceptable-code list is cleared first and 201 is added after, so 201 is the one code
        // this task registers.
        clearAcceptableHTTPCodes();
        addAcceptableHTTPCode(HttpURLConnection.HTTP_CREATED);
        
        Map<String, Object> lSendingData = new HashMap<String, Object>();
        
        // The value held as the username is sent under the "email" key.
        lSendingData.put(sTagUsername, mUsername);

        String jsonBody = SyvirelBaseContext.getInstance().getSerializationHelper().serializeSimpleData(sSectionName, lSendingData);
        
        execute(url.toString(), URLReqM, null, getDefaultHeaders(false), jsonBody);
        
        return null;    // no server return value
        
    }

}
