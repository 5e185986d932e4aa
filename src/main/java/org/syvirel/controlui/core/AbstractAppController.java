package org.syvirel.controlui.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.controlui.activity.SyvirelBaseController;
import org.syvirel.controlui.util.SyvirelControlUtils;

/**
 * Tracks which activity is in the foreground so the shared context can suspend after a minute with
 * no active activity and resume when one returns.
 */
public abstract class AbstractAppController extends SyvirelBaseControlContext {

	private Activity mInactiveActivity = null;
	private Activity mCurrentActivity = null;
	private final List<Activity> mCurrentNestedActivities = new ArrayList<Activity>();
	
	public static boolean isNullInstance() {
		return SyvirelBaseControlContext.isNullInstance();
	}
	
	/**
	 * Fails the JUnit assertion when no instance exists, and the cast fails unless the shared
	 * instance is an AbstractAppController.
	 */
	public static AbstractAppController getInstance() {
		AbstractAppController lAppContext = (AbstractAppController)SyvirelBaseControlContext.getInstance();
		Assert.assertNotNull(lAppContext);
		return lAppContext;
	}

	protected AbstractAppController(Context pContext, String pClientId, String pAppName, String pApiKey, String pApiSecret) {
		super(pContext, pClientId, pAppName, pApiKey, pApiSecret, false);
	}

	@Override
	protected void init()
	{
		super.init();
	}
	
	/**
	 * Embedded activities are also collected; their host (or the activity itself, if it has none)
	 * becomes the current activity, and the pending inactive one is cleared.
	 */
	public void activityBecameActive(final Activity activity) {
		CommonLogger.d(TAG, "*** activity became active: " + activity);
		
		//check, if this activity is "embedded activity"
		boolean lIsCurrentAcitivityNestedActivity = false;
		if (activity != null && activity.getIntent() != null) {
			lIsCurrentAcitivityNestedActivity = activity.getIntent().getBooleanExtra("INTENT_EMBEDDED_ACTIVITY", false);
		}
		if (lIsCurrentAcitivityNestedActivity) {
			mCurrentNestedActivities.add(activity);
			mCurrentActivity = activity.getParent() != null ? activity.getParent() : activity;
		}
		else {
			mCurrentActivity = activity;
		}
		mInactiveActivity = null;
		
		updateNetworkActivityVisibility();
		
		// Resumes only a context that is both initialized and suspended, so calls before
		// initialization do nothing here.
		if (isSuspended() && isInitialized()) {
			CommonLogger.d(TAG, "**** resuming beat after suspend state");
			doBecomeActive();
		}
	}

	/**
	 * If no other activity becomes active within the delay, this activity is still the inactive
	 * one and the context is suspended.
	 */
	public void activityBecameInactive(final Activity activity) {
		CommonLogger.d(TAG, "*** activity became inactive: " + activity );

		//We set inactive activity and make a delayed check, if it is still the same.
		//If so, deactivate the application context (e.g. beat)
		mInactiveActivity = activity;
		mCurrentActivity = null;
		mCurrentNestedActivities.clear();
		
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Identity check: any activity becoming active resets mInactiveActivity
				// to null, and a later pause stores a different activity, so either one cancels
				// this suspension.
				if (mInactiveActivity == activity)  {
					CommonLogger.d(TAG, "**** suspending beat as no activity is active any more");
					doBecomeInactive();
				}
			}
		}, 1 * 60 * 1000);
	}

	/**
	 * Updates the visibility of the activity indicator for the current activity,
	 * if the current activity has a controller and this controller implements given method.
	 */
	@Override
	public void updateNetworkActivityVisibility()
	{
		if (mCurrentActivity != null) {
			// The flag is captured now, so the UI-thread task applies the counter state from this
			// moment.
			final boolean visible = getNetworkActivityCounter().counter() > 0;
			CommonLogger.v(TAG, "Updating network activity visibility: " + visible);
			final SyvirelBaseController<?> ctrl = SyvirelControlUtils.getController(mCurrentActivity);
			if (ctrl != null) {
				mCurrentActivity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Only public no-argument methods are found; a controller without them
							// logs an error instead of throwing.
							Method method = ctrl.getClass().getMethod(visible ? "showActivityIndicator" : "hideActivityIndicator");
							method.invoke(ctrl);
						} catch (Exception e) {
							CommonLogger.e(TAG, "show/hide indicator method could not be invoked", e);
						}
					}
				});
			}
		}
	}

	@Override
	protected void clearAll() {
		super.clearAll();
	}
	
	/**
	 * Gets the current active activity.
	 * 
	 * @return the current activity (null if none)
	 */
	public Activity getCurrentActivity()
	{
		return mCurrentActivity;
	}

	public Activity getInactiveActivity()
	{
		return mInactiveActivity;
	}

	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		super.onConfigurationChanged(pNewConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public abstract void performNewLogin();

	@Override
	public void cancelAllOperations() {
		super.cancelAllOperations();
	}

	@Override
	public void performBeat() {
		super.performBeat();
	}

}
