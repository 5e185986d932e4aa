/*
 * Deletes one favorite by its identifier with a DELETE request to the favorites path, sending no
 * body and returning no result.
 */
package org.syvirel.base.task.favorites;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

import junit.framework.Assert;

import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskFavoritesDelete extends AbstractSyvirelAPITask<Void> {

    //--Static--//
    private static String URL = "/user/favorites/%s.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Delete;

    //--Members--//
    private final String ident;

    //--Constructor--//
    public TaskFavoritesDelete(TaskController taskController, String ident) {
        super(taskController);
        Assert.assertNotNull(ident);
        this.ident = ident;
        // 204 No Content is added to the accepted codes here without clearing them first, so the
        // base task's default codes stay accepted as well.
        addAcceptableHTTPCode(HttpURLConnection.HTTP_NO_CONTENT);
    }

    //--Methods--//
    @Override
    protected Void doExecute() throws Exception {
        // The identifier is URL-encoded before it goes into the path; "a b" becomes
        // "/user/favorites/a+b.json".
        final StringBuilder sbURL = getURLWithPath(String.format(URL, URLEncoder.encode(ident)));

        execute(sbURL.toString(), URLReqM, null, null, null);
        return null;
    }

}
