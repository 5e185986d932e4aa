/*
 * Sends a connection object to the server with a PUT and returns the connection the server sends
 * back. The object is serialized to JSON as the request body. The reply is deserialized into a new
 * connection object, not written back into the one passed in.
 */
package org.syvirel.base.task.connection;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelConnection;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConnectionFacebookConnect extends AbstractSyvirelAPITask<SyvirelConnection> {

    private static String URL = "/user/connections/facebook/connect.json";


    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;
    public TaskConnectionFacebookConnect(TaskController mController, SyvirelConnection object) {
        super(mController);
        // Required, because doExecute serializes it as the request body.
        Assert.assertNotNull(object);
        this.object = object;
    }

    private final SyvirelConnection object;

    @Override
    protected SyvirelConnection doExecute() throws Exception {
        StringBuilder url = getURLWithPath(URL);
        String jsonToSend = getSerializationHelper().serializeConnectionWithSection(object);
        // Clearing first matters: without it, 201 Created would be added to the existing
        // acceptable codes instead of being the only one.
        clearAcceptableHTTPCodes();
        addAcceptableHTTPCode(HttpURLConnection.HTTP_CREATED);
        String newProfileJSON = executeForString(url.toString(),URLReqM,null,null,jsonToSend);

        SyvirelConnection processedConnection = getSerializationHelper().deserializeConnectionWithSection(newProfileJSON);
        return processedConnection;
    }


    @Override
    protected void onSuccess(SyvirelConnection result) {
        super.onSuccess(result);
    }
}
