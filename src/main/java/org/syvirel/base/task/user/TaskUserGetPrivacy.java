/*
 * Reads the current user's privacy settings with a GET on a fixed path and turns the response into
 * a settings object. Unlike the list tasks, doExecute does not check for 304 Not Modified, so
 * every reply body the base accepts goes to the deserializer.
 */
package org.syvirel.base.task.user;

import org.syvirel.base.data.SyvirelPrivacySettings;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskUserGetPrivacy extends AbstractSyvirelAPITask<SyvirelPrivacySettings>
{
    private static String     URL        = "/user/privacy_settings.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
    
    // -----------------------------------------------------------------------
    public TaskUserGetPrivacy(final TaskController pTaskController)
    {
        super(pTaskController);
    }
    
    // -----------------------------------------------------------------------
    @Override
    protected SyvirelPrivacySettings doExecute() throws Exception
    {
        StringBuilder url = getURLWithPath(URL);
        
        String result = executeForString(url.toString(), 
                URLReqM,
                null, 
                null, 
                null);
        
        // The same path is written with PUT by the update task, and both tasks parse the reply
        // with the same deserializer.
        return getSerializationHelper().deserializePrivacySettingsWithSection(result);
    }

    // -----------------------------------------------------------------------
    @Override
    protected void onSuccess(SyvirelPrivacySettings pPrivacySettings)
    {
        super.onSuccess(pPrivacySettings);
    }
}
