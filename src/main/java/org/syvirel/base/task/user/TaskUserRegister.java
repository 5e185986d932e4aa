/*
 * Registers a new user by posting serialized registration data to a fixed path and accepts 201
 * Created. The constructor rejects null data through a JUnit assertion. doExecute serializes the
 * data and adds an Accept-Language header, taken from the data's language, to the default headers.
 * It then sends the request and returns null.
 */
package org.syvirel.base.task.user;

import java.net.HttpURLConnection;
import java.util.List;

import junit.framework.Assert;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.data.SyvirelUserRegistrationData;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskUserRegister extends AbstractSyvirelAPITask<Void>
{
    private static String URLUserRegistration = "/users.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Post;
    private final SyvirelUserRegistrationData registrationData;
    
    // -----------------------------------------------------------------------
    public TaskUserRegister(final TaskController pTaskController, final SyvirelUserRegistrationData pSyvirelUserRegistrationData)
    {
        super(pTaskController);
        
        // Fails with an AssertionFailedError when no registration data is given, so doExecute can
        // read the field without a null check.
        Assert.assertNotNull(pSyvirelUserRegistrationData);
        
        registrationData = pSyvirelUserRegistrationData;
    }
    
    // -----------------------------------------------------------------------
    @Override
    protected Void doExecute() throws Exception
    {
        StringBuilder url = getURLWithPath(URLUserRegistration);
        
        // Cleared first and 201 added after, leaving Created as the code this task registers as
        // acceptable.
        clearAcceptableHTTPCodes();
        addAcceptableHTTPCode(HttpURLConnection.HTTP_CREATED);
        
        String jsonBody = SyvirelBaseContext.getInstance().getSerializationHelper()
                .serializeUserRegistrationDataWithSection(registrationData);
        List<NameValuePair> headers = getDefaultHeaders(false);
        // The list from getDefaultHeaders is extended in place before it is passed to execute, and
        // the header value comes straight from getLanguage.
        headers.add(new BasicNameValuePair("Accept-Language", registrationData.getLanguage()));
        execute(url.toString(), URLReqM, null, headers, jsonBody);
        
        return null;    // no server return value
    }

}
