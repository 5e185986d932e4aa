/*
 * Reads the user's single connection record with a GET and deserializes it. When the server
 * answers 304 Not Modified, the body is not parsed and the task returns null, so a null result
 * signals the 304 case.
 */
package org.syvirel.base.task.connection;

import java.net.HttpURLConnection;

import org.syvirel.base.data.SyvirelConnection;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConnectionFacebookGet extends AbstractSyvirelAPITask<SyvirelConnection> {

    private static String URL = "/user/connections/facebook.json";


    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
    public TaskConnectionFacebookGet(TaskController mController) {
        super(mController);
    }
    @Override
    protected SyvirelConnection doExecute() throws Exception {
        StringBuilder url = getURLWithPath(URL);
        String answer = executeForString(url.toString(),URLReqM,null,null,null);
        SyvirelConnection connection = null;
        // Parsing is skipped on 304 because that reply carries no body.
        if(getServerResult().getHttpCode()!=HttpURLConnection.HTTP_NOT_MODIFIED)
            connection = getSerializationHelper().deserializeConnectionWithSection(answer);
        return connection;
    }

    @Override
    protected void onSuccess(SyvirelConnection result) {
        super.onSuccess(result);
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
        }
    }
}
