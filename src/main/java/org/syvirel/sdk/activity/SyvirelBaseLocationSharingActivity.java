/*
 * Base screen that reads and writes the user's live-position sharing privacy setting through two
 * background tasks, and reports each outcome to abstract callbacks that a subclass implements.
 * Each request keeps its task in a field until that task finishes. The success and error handlers
 * clear the field before calling the subclass, so a callback may start a new request of the same
 * kind. A second request of a kind that is already running is logged and dropped, not queued.
 */
package org.syvirel.sdk.activity;

import org.syvirel.base.data.SyvirelPrivacySettings;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.base.task.user.TaskUserGetPrivacy;
import org.syvirel.base.task.user.TaskUserUpdatePrivacy;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;

public abstract class SyvirelBaseLocationSharingActivity extends SyvirelSDKBaseActivity<SyvirelBaseLocationSharingController> {

	/**
	 * Non-null only while a retrieve request is running; the guard in
	 * performRetrievePrivacySettings relies on this.
	 */
	private TaskUserGetPrivacy taskGet;
	private TaskUserUpdatePrivacy taskPut;

	@Override
	protected final SyvirelBaseLocationSharingController createController() {
		return new SyvirelBaseLocationSharingController();
	}

	/**
	 * True while either request is running; the two kinds are guarded separately, so an update may
	 * start while a retrieve is still running.
	 */
	protected boolean isExecuting() {
		return taskGet != null || taskPut != null;
	}

	protected void performUpdatePrivacySettings(boolean sharedLivePosition) {

		if (taskPut != null) {
			CommonLogger.w(TAG, "Already executing - call ignored");
			return;
		}

		SyvirelPrivacySettings privacySettings = new SyvirelPrivacySettings();
		// Only the live-position flag is set on a fresh settings object; its other fields stay as
		// the constructor leaves them.
		privacySettings.setSharedLivePosition(sharedLivePosition);

		taskPut = new TaskUserUpdatePrivacy(getController(), privacySettings) {

			@Override
			protected void onSuccess(SyvirelPrivacySettings result) {
				super.onSuccess(result);
				taskPut = null;
				privacySettingsUpdated(result);
			}

			@Override
			protected void onError(Throwable error) {
				super.onError(error);
				taskPut = null;
				privacySettingsUpdateError(error);
			}

		};
		taskPut.execute();

	}

	protected void performRetrievePrivacySettings() {

		if (taskGet != null) {
			CommonLogger.w(TAG, "Already executing - call ignored");
			return;
		}

		taskGet = new TaskUserGetPrivacy(getController()) {

			@Override
			protected void onSuccess(SyvirelPrivacySettings result) {
				super.onSuccess(result);
				taskGet = null;
				privacySettingsRetrieved(result);
			}

			@Override
			protected void onError(Throwable error) {
				super.onError(error);
				taskGet = null;
				privacySettingsRetrieveError(error);
			}

		};
		taskGet.execute();

	}


	/**
	 * These generic data callbacks are final and empty, so subclasses get results only through the
	 * four privacy callbacks below.
	 */
	@Override
	public final void dataBeingUpdated() {}

	@Override
	public final void dataUpdated() {}

	@Override
	public final void dataUpdateError(SyvirelAPIException exception) {}

	@Override
	public final void dataUpdateError(Throwable exception) {}

	protected abstract void privacySettingsUpdated(SyvirelPrivacySettings privacySettings);

	protected abstract void privacySettingsUpdateError(Throwable error);

	protected abstract void privacySettingsRetrieved(SyvirelPrivacySettings privacySettings);

	protected abstract void privacySettingsRetrieveError(Throwable error);

}
