/*
 * Sends a contact request as a POST to the contacts collection. The target id travels as the
 * contact_id query parameter, not in a request body, and the task yields no value.
 */
package org.syvirel.base.task.contact;

import junit.framework.Assert;

import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskContactRequest extends AbstractSyvirelAPITask<Void> {

    private final String mContactId;
    public TaskContactRequest(TaskController controller, String contactId) {
        super(controller);

        // Required because the id is the only value the request carries.
        Assert.assertNotNull(contactId);
        mContactId = contactId;
    }

    private static String sURL = "/user/contacts.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Post;
    private static String ParamContactId = "contact_id";

    @Override
    protected Void doExecute() throws Exception {
        StringBuilder url = getURLWithPath(sURL);


        // The id is added to the query string under contact_id; no body is sent with the POST.
        appendParameter(url,ParamContactId,mContactId);

        execute(url.toString(), URLReqM, null, null,null);
        return null;
    }


}
