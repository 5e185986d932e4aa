/*
 * Sends the device info given to the constructor to the device verify path with PUT, and returns
 * the device info deserialized from the response.
 */
package org.syvirel.base.task.device;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelDeviceInfo;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskDeviceVerify extends AbstractSyvirelAPITask<SyvirelDeviceInfo> {

    //--Static--//
    private static String URL = "/user/devices/verify.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;


    //--Members--//
    private final SyvirelDeviceInfo mDeviceInfo;

    //--Constructor--//
    public TaskDeviceVerify(TaskController taskController, SyvirelDeviceInfo deviceInfo) {
        super(taskController);
        Assert.assertNotNull(deviceInfo);
        mDeviceInfo = deviceInfo;
    }

    //--Methods--//
    @Override
    protected SyvirelDeviceInfo doExecute() throws Exception {
        // Unlike the create task, this task leaves the accepted status codes as the base task set
        // them.
        final StringBuilder targetURL = getURLWithPath(URL);

        final String withSection = getSerializationHelper().serializeDeviceInfoWithSection(mDeviceInfo);
        final String strResult = executeForString(targetURL.toString(), URLReqM, null, null, withSection);

        // The response is parsed with the same section-wrapped format that the request was
        // serialized with.
        SyvirelDeviceInfo result = getSerializationHelper().deserializeDeviceInfoWithSection(strResult);
        return result;
    }


}
