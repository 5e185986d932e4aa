/*
 * Fetches the user's devices with a GET request and deserializes the response into a list. When
 * the server answers 304 Not Modified, the body is not parsed and the task result is null, so
 * callers must treat null as "no change" rather than as an empty list.
 */
package org.syvirel.base.task.device;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.data.SyvirelDeviceInfo;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskDeviceGet extends AbstractSyvirelAPITask<List<SyvirelDeviceInfo>> {

    //--Static--//
    private static String URL = "/user/devices.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

    //--Constructor--//
    public TaskDeviceGet(TaskController taskController) {
        super(taskController);
    }

    //--Methods--//
    @Override
    protected List<SyvirelDeviceInfo> doExecute() throws Exception {
        final StringBuilder targetURL = getURLWithPath(URL);

        final String strResult = executeForString(targetURL.toString(), URLReqM, null, null, null);

        // The status code is read from the server result stored by the preceding executeForString
        // call, so that call must come first.
        final List<SyvirelDeviceInfo> result = getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED
                ? getSerializationHelper().deserializeDeviceInfoArrayWithSection(strResult)
                : null;

        return result;
    }

    @Override
    protected void onSuccess(List<SyvirelDeviceInfo> result) {
        super.onSuccess(result);
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
        }
    }


}
