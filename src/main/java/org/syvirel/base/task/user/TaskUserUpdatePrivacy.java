/*
 * Writes the user's privacy settings with a PUT on the path the read task uses, and returns the
 * settings the server sends back. The constructor rejects null settings through a JUnit assertion.
 * doExecute serializes the settings as the request body, runs the request and turns the response
 * body into a new settings object.
 */
package org.syvirel.base.task.user;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelPrivacySettings;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskUserUpdatePrivacy extends AbstractSyvirelAPITask<SyvirelPrivacySettings>
{
    private static String     URL        = "/user/privacy_settings.json";
    private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;
    
    private final SyvirelPrivacySettings mPrivacySettings;
    
    // -----------------------------------------------------------------------
    public TaskUserUpdatePrivacy(final TaskController pTaskController, SyvirelPrivacySettings pSettingsToUpdate)
    {
        super(pTaskController);
        
        // Throws an AssertionFailedError on null, so serialization in doExecute always gets a
        // settings object.
        Assert.assertNotNull(pSettingsToUpdate);
        
        mPrivacySettings = pSettingsToUpdate;
    }
    
    // -----------------------------------------------------------------------
    @Override
    protected SyvirelPrivacySettings doExecute() throws Exception
    {
        String jsonBody = getSerializationHelper().serializePrivacySettingsWithSection(mPrivacySettings);
        
        // The serialized settings go in the final argument. The value returned is parsed from the
        // server's reply, not mPrivacySettings itself.
        String result = executeForString(getURLWithPath(URL).toString(), 
                URLReqM,
                null, 
                null, 
                jsonBody);
        
        return getSerializationHelper().deserializePrivacySettingsWithSection(result);
    }

    // -----------------------------------------------------------------------
    @Override
    protected void onSuccess(SyvirelPrivacySettings pPrivacySettings)
    {
        super.onSuccess(pPrivacySettings);
    }


}
