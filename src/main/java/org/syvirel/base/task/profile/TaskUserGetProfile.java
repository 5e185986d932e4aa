/*
 * Fetches a user profile from the server and announces it when it changed. A null user id selects
 * the current user's profile path, and any other id selects the per-user path. doExecute builds
 * the URL and issues a GET. It deserializes the body unless the server answered 304 Not Modified,
 * in which case it returns null. onSuccess checks the same status, so the notifier only fires for
 * freshly returned data.
 */
package org.syvirel.base.task.profile;

import java.net.HttpURLConnection;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

/**
 * The Class TaskUserGetProfile.
 */
public class TaskUserGetProfile extends AbstractSyvirelAPITask<SyvirelUserProfile> {

    private static String URLProfileGet = "/user/profile.json";
    /**
     * The %s is filled with the user id; for example, id "42" gives /users/42/profile.json.
     */
    private static String URLProfileGetFor = "/users/%s/profile.json";

    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

    private final String userId;

    public TaskUserGetProfile(TaskController controller) {
        super(controller);
        // A null id makes doExecute use the current user's path.
        userId = null;
    }

    public TaskUserGetProfile(TaskController controller, String userId) {
        super(controller);
        this.userId = userId;
    }

    @Override
    protected SyvirelUserProfile doExecute() throws Exception {

        StringBuilder builder;

        if (userId != null) {
            builder = getURLWithPath(String.format(URLProfileGetFor, userId));

        } else {
            builder = getURLWithPath(URLProfileGet);
        }

        String response = executeForString(builder.toString(), URLReqM, null, null, null);

        // On a 304 the body is not parsed and null is returned, so callers of the result must
        // accept null.
        return getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED ? getSerializationHelper().deserializeUserProfileWithSection(response) : null;
    }

    @Override
    protected void onSuccess(SyvirelUserProfile object) {
        super.onSuccess(object);
        // The status is checked again so that a null result from a 304 is never passed to the
        // notifier.
        if (getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            SyvirelBaseNotifier.userProfileModified(object);
        }
    }
}
