/*
 * Fetches the user's favorites with GET and deserializes them into a list. When the server answers
 * 304 Not Modified, the body is not parsed and the result is null.
 */
package org.syvirel.base.task.favorites;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.data.SyvirelFavorite;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskFavoritesGet extends AbstractSyvirelAPITask<List<SyvirelFavorite>> {

    //--Static--//
    private static String URL = "/user/favorites.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

    //--Constructor--//
    public TaskFavoritesGet(TaskController taskController) {
        super(taskController);
    }

    //--Methods--//
    @Override
    protected List<SyvirelFavorite> doExecute() throws Exception {
        final StringBuilder targetURL = getURLWithPath(URL);
        final String strResult = executeForString(targetURL.toString(), URLReqM, null, null, null);
        // The status code comes from the server result of the preceding executeForString call, so
        // the order of these two statements matters.
        final List<SyvirelFavorite> result = getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED
                ? getSerializationHelper().deserializeFavoriteArrayWithSection(strResult)
                : null;

        return result;
    }

    /**
     * Only passes the result, which may be null, on to the base handler.
     */
    @Override
    protected void onSuccess(List<SyvirelFavorite> result) {
        super.onSuccess(result);
        if (getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {

        }
    }


}
