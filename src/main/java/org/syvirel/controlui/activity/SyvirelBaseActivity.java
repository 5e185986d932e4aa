/*
 * Reports this activity's visibility to the application controller: onResume tells it the activity
 * became active, and onPause tells it the activity became inactive. Both calls are made only after
 * the superclass lifecycle step has run. They are made only when the shared control context is an
 * AbstractAppController. Subclasses must declare whether they are user specific.
 */
package org.syvirel.controlui.activity;

import org.syvirel.commonui.activity.AbstractActivity;
import org.syvirel.commonui.activity.AbstractActivityControllerDescription;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.controlui.core.AbstractAppController;

/**
 * Base variant that can be used for every activity. User specific.
 */
public abstract class SyvirelBaseActivity<Controller extends AbstractActivityControllerDescription>
		extends AbstractActivity<Controller> implements SyvirelDefaultBaseActivity {

	@Override
	public void onResume() {
		super.onResume();
		
        // With any other kind of context, no report is made.
        if (SyvirelBaseControlContext.getInstance() instanceof AbstractAppController) {
            AbstractAppController.getInstance().activityBecameActive(this);
        }
	}

    @Override
    public void onPause() {
        super.onPause();

        if (SyvirelBaseControlContext.getInstance() instanceof AbstractAppController) {
            AbstractAppController.getInstance().activityBecameInactive(this);
        }
    }

	// MUST be overridden
	public abstract boolean isUserSpecificActivity();
	
}
