package org.syvirel.sdk.common.activity;

import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.controlui.activity.SyvirelBaseActivity;

/**
 * Base of the SDK's screens; its controller reports the state of the data loading to it.
 */
public abstract class SyvirelSDKBaseActivity<C extends SyvirelSDKBaseController<?>> extends SyvirelBaseActivity<C> {

	public abstract void dataBeingUpdated();

	public abstract void dataUpdated();

	public abstract void dataUpdateError(SyvirelAPIException e);

	public abstract void dataUpdateError(Throwable e);

}
