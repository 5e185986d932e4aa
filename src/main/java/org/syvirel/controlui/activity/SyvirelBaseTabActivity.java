/*
 * Tab activity base that reports to the application controller: active once super.onResume has
 * run, and inactive once super.onPause has run. Reports are sent only when the shared control
 * context is an AbstractAppController. The class is marked deprecated, and subclasses still have
 * to declare whether they are user specific.
 */
package org.syvirel.controlui.activity;

import org.syvirel.commonui.activity.AbstractActivityControllerDescription;
import org.syvirel.commonui.activity.AbstractTabActivity;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.controlui.core.AbstractAppController;

/**
 * Base variant that can be used for every tab activity. User specific.
 */
@Deprecated
public abstract class SyvirelBaseTabActivity<Controller extends AbstractActivityControllerDescription>
                        extends AbstractTabActivity<Controller> implements SyvirelDefaultBaseActivity {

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

        if (SyvirelBaseControlContext.getInstance() instanceof AbstractAppController) {
            AbstractAppController.getInstance().activityBecameInactive(this);
        }
	}

	public abstract boolean isUserSpecificActivity();

	
}
