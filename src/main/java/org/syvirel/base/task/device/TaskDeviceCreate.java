/*
 * Registers a device with the server: the device info given to the constructor is serialized into
 * a request body, sent by POST to the user devices path, and the response body is deserialized
 * into the returned device info. The base task supplies URL building, the accepted status codes,
 * execution and serialization, and doExecute calls them in that order.
 */
package org.syvirel.base.task.device;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelDeviceInfo;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskDeviceCreate extends AbstractSyvirelAPITask<SyvirelDeviceInfo> {

    //--Static--//
    private static String URL = "/user/devices.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Post;

    //--Members--//
    private final SyvirelDeviceInfo mDeviceInfo;

    //--Constructor--//
    public TaskDeviceCreate(TaskController taskController, SyvirelDeviceInfo deviceInfo) {
        super(taskController);
        // A null device info fails here, at construction, rather than later during execution.
        Assert.assertNotNull(deviceInfo);
        mDeviceInfo = deviceInfo;
    }

    //--Methods--//
    @Override
    protected SyvirelDeviceInfo doExecute() throws Exception {
        final StringBuilder targetURL = getURLWithPath(URL);

        clearAcceptableHTTPCodes();
        addAcceptableHTTPCode(HttpURLConnection.HTTP_CREATED);

        final String withSection = getSerializationHelper().serializeDeviceInfoWithSection(mDeviceInfo);
        final String strResult = executeForString(targetURL.toString(), URLReqM, null, null, withSection);

        final SyvirelDeviceInfo result = getSerializationHelper().deserializeDeviceInfoWithSection(strResult);

        return result;
    }


}
