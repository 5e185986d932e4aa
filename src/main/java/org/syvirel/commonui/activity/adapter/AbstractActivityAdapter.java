package org.syvirel.commonui.activity.adapter;

import org.syvirel.commonui.activity.AbstractActivityControllerDescription;
import org.syvirel.commonui.interfaces.Controls;
import org.syvirel.common.util.Utils;

/**
 * A control object bound to an activity controller: the controller initializes, updates and
 * releases it together with its activity.
 */
public abstract class AbstractActivityAdapter implements Controls {
	protected final String TAG = Utils.getTag(this);

	private final AbstractActivityControllerDescription mController;

	public AbstractActivityAdapter(final AbstractActivityControllerDescription controller) {
		mController = controller;
		controller.addControlObject(this);
	}

	public AbstractActivityControllerDescription getController() {
		return mController;
	}

	@Override
	public void doInitControlsOnce() {
	}

	@Override
	public void doInitControls() {
	}

	@Override
	public void doUpdateControls() {
	}

	@Override
	public void doReleaseControls() {
	}
}
