/*
 * Reports the list activity's visibility to the application controller. It sends active after
 * super.onResume and inactive after super.onPause. Both reports depend on the shared control
 * context being an AbstractAppController, and no report is made otherwise. Subclasses must
 * implement isUserSpecificActivity.
 */
package org.syvirel.controlui.activity;

import org.syvirel.commonui.activity.AbstractActivityControllerDescription;
import org.syvirel.commonui.activity.AbstractListActivity;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.controlui.core.AbstractAppController;

/**
 * Base variant that can be used for every list activity. User specific.
 */
public abstract class SyvirelBaseListActivity<Controller extends AbstractActivityControllerDescription>
		extends AbstractListActivity<Controller> implements SyvirelDefaultBaseActivity {

	@Override
	public void onResume() {
		super.onResume();
		
        if (SyvirelBaseControlContext.getInstance() instanceof AbstractAppController) {
            AbstractAppController.getInstance().activityBecameActive(this);
        }
	}

    @Override
	public void onPause() {
		super.onPause();

        // Same guard as in onResume, so active and inactive reports stay paired for one kind of
        // context.
        if (SyvirelBaseControlContext.getInstance() instanceof AbstractAppController) {
            AbstractAppController.getInstance().activityBecameInactive(this);
        }
	}
	
	public abstract boolean isUserSpecificActivity();
	
}
