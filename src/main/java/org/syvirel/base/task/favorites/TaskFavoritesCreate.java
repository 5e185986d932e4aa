/*
 * Creates a favorite on the server: the favorite is serialized, sent by POST to the favorites
 * path, and the response is deserialized into the returned favorite.
 */
package org.syvirel.base.task.favorites;

import java.net.HttpURLConnection;

import org.syvirel.base.data.SyvirelFavorite;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskFavoritesCreate extends AbstractSyvirelAPITask<SyvirelFavorite> {

    //--Static--//
    private static String URL = "/user/favorites.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Post;

    //--Fields--//
    private final SyvirelFavorite favorite;

    //--Constructor--//
    public TaskFavoritesCreate(TaskController taskController, final SyvirelFavorite favorite) {
        super(taskController);
        this.favorite = favorite;
    }

    //--Methods--//
    @Override
    protected SyvirelFavorite doExecute() throws Exception {
        final StringBuilder targetURL = getURLWithPath(URL);
        // Serializing before the accepted codes are changed means a serialization failure leaves
        // those codes untouched.
        final String withSection = getSerializationHelper().serializeFavoriteWithSection(favorite);
        // The accepted codes are cleared and replaced with 201 Created alone.
        clearAcceptableHTTPCodes();
        addAcceptableHTTPCode(HttpURLConnection.HTTP_CREATED);

        final String strResult = executeForString(targetURL.toString(), URLReqM, null, null, withSection);
        // The favorite returned is the one the server sent back, not the object passed to the
        // constructor.
        return getSerializationHelper().deserializeFavoriteWithSection(strResult);
    }
}
