/*
 * Deletes one or more devices on the server by sending one DELETE request per device token, with
 * the token URL-encoded into the path. Tokens come from a single token, from one device info, or
 * from a non-empty list of device infos. The tokens whose requests completed are collected so
 * callers can read them after execution.
 */
package org.syvirel.base.task.device;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelDeviceInfo;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskDeviceDelete extends AbstractSyvirelAPITask<Void> {

    //--Static--//
    private static String URL = "/user/devices/%s.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Delete;

    //--Members--//
    private final List<String> mDeviceTokens = new ArrayList<String>();

    /**
     * A token is added only after its request returns, so if the second of three requests throws,
     * this list holds just the first token.
     */
    private final List<String> mDeletedDeviceTokens = new ArrayList<String>();

    //--Constructor--//
    public TaskDeviceDelete(TaskController taskController, String deviceToken) {
        super(taskController);
        Assert.assertNotNull(deviceToken);
        mDeviceTokens.add(deviceToken);
    }

    public TaskDeviceDelete(TaskController taskController, List<SyvirelDeviceInfo> deviceInfoList) {
        super(taskController);
        Assert.assertNotNull(deviceInfoList);
        // An empty list is rejected, so execution always sends at least one request.
        Assert.assertTrue(deviceInfoList.size() > 0);

        for (SyvirelDeviceInfo deviceInfo : deviceInfoList) {
            mDeviceTokens.add(deviceInfo.getIdentifier());
        }
    }

    public TaskDeviceDelete(TaskController taskController, SyvirelDeviceInfo deviceInfo) {
        super(taskController);
        Assert.assertNotNull(deviceInfo);
        mDeviceTokens.add(deviceInfo.getIdentifier());
    }

    //--Methods--//
    public List<String> getDeletedDeviceTokens() {
        // Returns the field itself rather than a copy, so tokens added later also appear in it.
        return mDeletedDeviceTokens;
    }

    @Override
    protected Void doExecute() throws Exception {
        for (String deviceToken : mDeviceTokens) {
            final StringBuilder sbURL = getURLWithPath(String.format(URL, URLEncoder.encode(deviceToken)));

            execute(sbURL.toString(), URLReqM, null, null, null);
            mDeletedDeviceTokens.add(deviceToken);
        }

        return null;
    }

}
