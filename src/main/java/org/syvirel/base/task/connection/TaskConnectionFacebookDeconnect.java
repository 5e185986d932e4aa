/*
 * Sends a PUT with no body to the deconnect path and yields no value. It calls execute rather than
 * executeForString because the reply body is never read.
 */
package org.syvirel.base.task.connection;

import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskConnectionFacebookDeconnect extends AbstractSyvirelAPITask<Void> {

    private static String URL = "/user/connections/facebook/deconnect.json";


    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;
    public TaskConnectionFacebookDeconnect(TaskController mController) {
        super(mController);
    }



    @Override
    protected Void doExecute() throws Exception {
        StringBuilder url = getURLWithPath(URL);
        execute(url.toString(),URLReqM,null,null,null);
        return null;
    }


    @Override
    protected void onSuccess(Void result) {
        super.onSuccess(result);
    }
}
