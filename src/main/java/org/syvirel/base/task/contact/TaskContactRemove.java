/*
 * Removes a contact by sending a DELETE to the contact's own path, built from the given id. The
 * reply body is ignored and the task yields no value.
 */
package org.syvirel.base.task.contact;

import junit.framework.Assert;

import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskContactRemove extends AbstractSyvirelAPITask<Void> {

    private final String mContactId;

    public TaskContactRemove(TaskController mController, String contactId) {
        super(mController);

        // Checked up front because String.format would otherwise put the text "null" into the
        // path.
        Assert.assertNotNull(contactId);

        mContactId = contactId;
    }


    private static String URL = "/user/contacts/%s.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Delete;

    @Override
    protected Void doExecute() throws Exception {
        StringBuilder url = getURLWithPath(String.format(URL,mContactId));

        execute(url.toString(), URLReqM, null,null, null);
        return null;
    }


}
