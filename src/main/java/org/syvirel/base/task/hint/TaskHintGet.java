/*
 * Fetches partner hints from a fixed absolute address, not from a path joined through
 * getURLWithPath, and sends the default headers with the request. The raw response is then
 * deserialized, together with the app's language string, into a map of hints keyed by string.
 */
package org.syvirel.base.task.hint;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.hint.SyvirelHint;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskHintGet extends AbstractSyvirelAPITask<Map<String, SyvirelHint>> {

    //--Static--//
    public enum BlockType {
        Block,
        Unblock;
    }
    //--Static Constants--//
    private static String URL = "https://api.example/partner/hints.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

    //--Constructor--//
    public TaskHintGet(TaskController taskController) {
        super(taskController);
    }

    //--Methods--//
    @Override
    protected Map<String, SyvirelHint> doExecute() throws Exception {
        // These headers are passed as the request's header list, while the other optional
        // arguments stay null.
        List<NameValuePair> defaultHeaderList = getDefaultHeaders(false);

        // The language is looked up only after the request returns, so a failed request skips the
        // resource lookup.
        String result = executeForString(URL, URLReqM, null, defaultHeaderList, null);

        //Get the language
        final int languageResourceID = SyvirelBaseContext.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_language");
        // The language comes from the "syvirel_base_language" string resource, so it follows the
        // app's localized resources.
        String languageString = SyvirelBaseContext.getInstance().getApplication().getString(languageResourceID);

        Map<String, SyvirelHint> hintMap = getSerializationHelper().deserializeHints(result, languageString);

        return hintMap;
    }

    /**
     * Delegates unchanged to the base handler.
     */
    @Override
    protected void onSuccess(Map<String, SyvirelHint> result) {
        super.onSuccess(result);
    }
}
