/*
 * Fetches all of the user's connections with a GET and deserializes the array section of the
 * response into connection objects. The list is null when the server answers 304 Not Modified,
 * because that reply has no body to parse.
 */
package org.syvirel.base.task.connection;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.data.SyvirelConnection;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConnectionGet extends AbstractSyvirelAPITask<List<SyvirelConnection>> {

    private static String URL = "/user/connections.json";


    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
    public TaskConnectionGet(TaskController mController) {
        super(mController);
    }
    @Override
    protected List<SyvirelConnection> doExecute() throws Exception {
        StringBuilder url = getURLWithPath(URL);
        String answer = executeForString(url.toString(),URLReqM,null,null, null);
        List<SyvirelConnection> connections =null;
        // On 304 the variable keeps its null initial value.
        if(getServerResult().getHttpCode()!=HttpURLConnection.HTTP_NOT_MODIFIED)
            connections = getSerializationHelper().deserializeConnectionArrayWithSection(answer);
        return connections;
    }

    @Override
    protected void onSuccess(List<SyvirelConnection> result) {
        super.onSuccess(result);
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
        }
    }
}
