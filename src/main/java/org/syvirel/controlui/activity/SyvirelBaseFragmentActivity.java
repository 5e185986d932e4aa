/*
 * Tells the application controller when this fragment activity gains or loses focus. onResume
 * reports it as active after super.onResume, and onPause reports it as inactive after
 * super.onPause. This happens only when the shared context is an AbstractAppController. Concrete
 * subclasses must state whether they are user specific.
 */
package org.syvirel.controlui.activity;

import org.syvirel.commonui.activity.AbstractActivityControllerDescription;
import org.syvirel.commonui.activity.AbstractFragmentActivity;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.controlui.core.AbstractAppController;

/**
 * Base variant that can be used for every fragment activity. User specific.
 */
public abstract class SyvirelBaseFragmentActivity<Controller extends AbstractActivityControllerDescription>
		extends AbstractFragmentActivity<Controller> implements SyvirelDefaultBaseActivity {

	@Override
	public void onResume() {
		super.onResume();
		
        // Skipped when the context is some other implementation.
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
	
	public abstract boolean isUserSpecificActivity();
	
}
