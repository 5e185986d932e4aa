/*
 * Maps the data-loading hooks of SyvirelDataController onto the activity's callbacks. The start of
 * a load calls dataBeingUpdated, the end calls dataUpdated, and an error calls one of the two
 * dataUpdateError overloads, each only while an activity is attached. Values for single keys are
 * ignored. Error text prefers the server result's own description over the throwable's message.
 */
package org.syvirel.sdk.common.activity;

import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.common.communication.ServerResult;
import org.syvirel.controlui.activity.SyvirelDataController;
import org.syvirel.controlui.activity.adapter.SyvirelActivityLoadingAdapterDescription;
import org.syvirel.sdk.SyvirelApplicationNotifier;
import org.syvirel.sdk.core.SyvirelSDKController;

/**
 * Controller of an SDK screen: loads the screen's resource keys and reports begin, end and errors
 * of each load to its activity.
 */
public abstract class SyvirelSDKBaseController<A extends SyvirelSDKBaseActivity<?>> extends SyvirelDataController<A> {

	protected SyvirelApplicationNotifier getApplicationNegotiator() {
		return SyvirelSDKController.getInstance().getSDKApplicationNegotiator();
	}

	@Override
	protected void doApplyDataBegin() {
		A activity = getActivity();
		// getActivity can be null while no activity is attached; the notification is then dropped.
		if (activity != null) {
			activity.dataBeingUpdated();
		}
	}

	@Override
	protected void doApplyData(SyvirelResourceKey key, Object value) {
	}

	@Override
	protected void doApplyDataEnd() {
		A activity = getActivity();
		if (activity != null) {
			activity.dataUpdated();
		}
	}

	@Override
	protected boolean doApplyDataUpdateError(SyvirelResourceKey key, Throwable throwable) {
		A activity = getActivity();
		if (activity != null) {
			// The cast selects the SyvirelAPIException overload; any other throwable goes to the
			// Throwable overload.
			if (throwable instanceof SyvirelAPIException) {
				activity.dataUpdateError((SyvirelAPIException) throwable);
			} else {
				activity.dataUpdateError(throwable);
			}
		}
		// Returns true for every error, whether or not an activity was there to receive it.
		return true;
	}

	@Override
	public String getUIErrorText(Throwable throwable) {
		if (throwable == null) {
			return null;
		}
		ServerResult result = AbstractSyvirelAPITask.getServerResult(throwable);
		// Falls back to the throwable's localized message when there is no server result, no
		// activity to resolve the description with, or no specific description.
		String text = (result != null && getActivity() != null) ? result.getSpecificDescription(getActivity()) : null;
		return text != null ? text : throwable.getLocalizedMessage();
	}

	@Override
	protected boolean doShowElementWasDeletedScreen() {
		return false;
	}

	@Override
	public boolean hasLoadingAdapter() {
		return false;
	}

	@Override
	public SyvirelActivityLoadingAdapterDescription getLoadingAdapter() {
		return null;
	}
}
