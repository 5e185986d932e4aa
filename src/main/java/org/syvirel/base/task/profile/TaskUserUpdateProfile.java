/*
 * Sends a profile to the server with a PUT and publishes the server's copy. The profile given to
 * the constructor is serialized as the request body. The response is deserialized into a new
 * profile object, and onSuccess fires both the updated and the modified notifications with that
 * returned object.
 */
package org.syvirel.base.task.profile;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * The Class TaskUserUpdateProfile.
 */
public class TaskUserUpdateProfile extends AbstractSyvirelAPITask<SyvirelUserProfile> {

    private static String URLProfileUpdate = "/user/profile.json";

    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

    private final SyvirelUserProfile object;

    public TaskUserUpdateProfile(TaskController controller, SyvirelUserProfile object) {
        super(controller);
        // A null profile fails here, at construction, before any request is built.
        Assert.assertNotNull(object);
        this.object = object;
    }

    @Override
    protected SyvirelUserProfile doExecute() throws Exception {
        StringBuilder builder = getURLWithPath(URLProfileUpdate);

        String o = getSerializationHelper().serializeUserProfileWithSection(object);
        String response = executeForString(builder.toString(), URLReqM, null, null, o);
        // The returned object is the server's version, not the one passed in, and it is what
        // onSuccess receives.
        return getSerializationHelper().deserializeUserProfileWithSection(response);
    }

    @Override
    protected void onSuccess(SyvirelUserProfile object) {
        super.onSuccess(object);
        // Both notifications go out, in this order, for every successful update.
        SyvirelBaseNotifier.userProfileUpdated(object);
        SyvirelBaseNotifier.userProfileModified(object);
    }
}
