/*
 * Binds an activity controller to a set of resource keys and keeps their data fetched, applied and
 * shown. doUpdateControls applies what the cache already holds, then updateData snapshots the keys
 * and asks mResourceUpdater for each one. The updater's callbacks store each result or throwable
 * in mUpdateDict and call checkAndNotifyIfUpdateFinished, which waits until every still-registered
 * key has answered. It then either handles errors (error screen, toast, delayed retry) or cleans
 * the cache entries and runs applyData's hooks. The loading dialog is shared by a counter for task
 * and public shows and a flag for the update's own show.
 */
package org.syvirel.controlui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.base.task.SyvirelBaseTask;
import org.syvirel.common.communication.ServerResult;
import org.syvirel.common.data.cache.DataCacheEntry;
import org.syvirel.common.task.AbstractTask;
import org.syvirel.common.util.CommonDateUtils;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.commonui.interfaces.ActivityControls;
import org.syvirel.commonui.interfaces.Controls;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.control.data.cache.SyvirelResourceCache;
import org.syvirel.control.data.cache.ResourceCacheEntry;
import org.syvirel.control.data.update.SyvirelResourceUpdater;

/**
 * Subclasses supply the apply hooks, error handling and error text; each SyvirelDataControls among
 * the control objects gets the same begin, per-key, end and error calls right after the
 * controller.
 */
@SuppressWarnings("unused")
public abstract class SyvirelDataController<ConcreteActivity extends Activity> extends SyvirelBaseController<ConcreteActivity> implements SyvirelDataControllerDescription
{
	/**
	 * The counter is compared with <=, so counter values 0 through 5 each allow one retry: six
	 * automatic retries with delays of 0, 1, 2, 3, 4 and 5 seconds.
	 */
	private static final int sMaxUpdateErrorRetries = 5;
	/**
	 * 90 seconds; isDataUpdateRunningWithCheck treats an update older than this as stuck and
	 * cancels it.
	 */
	private final int sResourceUpdateForceCancelAfterSeconds = 30 * 3;

	/**
	 * The synchronized wrapper guards each single call; getResourceKeys hands out this same list,
	 * so outside changes affect the controller directly.
	 */
	private final List<SyvirelResourceKey> mResourceKeys;
	/**
	 * Keys whose last update failed with HTTP 404; applyData skips them until reset or until a
	 * fully handled error clears the list.
	 */
	private final List<SyvirelResourceKey> mNotAvailableResourceKeys;
	private final SyvirelResourceUpdater mResourceUpdater;
	/**
	 * Set at the end of each applyData that runs while visible; while false, cancelling the
	 * loading screen finishes the activity.
	 */
	private boolean mDataInitialized;
	private boolean mDataUpdateRunning;
	/**
	 * Guards the first-time begin and end hooks so they run on the first visible apply only.
	 */
	private boolean mDataWasApplied;
	/**
	 * Doubles as the retry delay in seconds; reset to 0 only after a successful update.
	 */
	private int mUpdateErrorRetryCounter;
	/**
	 * The start time is set when the running flag turns on and drives the stuck-update timeout;
	 * the last-update time is set on success or lazily taken from the cache.
	 */
	private Date mUpdateStartTimestamp, mLastUpdateTimestamp;
	/**
	 * Per update, maps each key to its result object or to the throwable it failed with; nulled
	 * after a successful update.
	 */
	private Map<SyvirelResourceKey, Object> mUpdateDict;
	/**
	 * Snapshot of the keys taken when an update starts; a non-null value means an update's results
	 * are still being collected.
	 */
	private List<SyvirelResourceKey> mUpdatingKeys;
	/**
	 * One-shot request to show the loading dialog during the next update; cleared when the dialog
	 * is shown or when applyData finds every key clean.
	 */
	private boolean mForceShowLoadingScreenWhenLoading;
	/**
	 * Outcome of the last finished update: true only if a non-optional key failed.
	 */
	private boolean mUpdateError;
	/**
	 * Shows from tasks and the public showLoadingScreen not yet matched by a hide; never goes
	 * below 0.
	 */
	private int mLoadingScreenCount;
	/**
	 * Set while a resource update owns the loading dialog; kept apart from the counter so the
	 * update's show and hide do not unbalance it.
	 */
	private boolean mResourceUpdateTriggeredLoadingScreen;

	public SyvirelDataController()
	{
		mResourceKeys = Collections.synchronizedList(new ArrayList<SyvirelResourceKey>());
		mNotAvailableResourceKeys = new ArrayList<SyvirelResourceKey>();
		// Base handling runs first, then each per-key outcome is forwarded into this controller's
		// completion tracking.
		mResourceUpdater = new SyvirelResourceUpdater()
		{
			@Override
			protected void onSuccess(SyvirelResourceKey resourceKey, Object resource)
			{
				super.onSuccess(resourceKey, resource);
				SyvirelDataController.this.dataUpdateSuccess(resourceKey, resource);
			}

			@Override
			protected void onError(SyvirelResourceKey resourceKey, Throwable throwable)
			{
				super.onError(resourceKey, throwable);
				SyvirelDataController.this.dataUpdateError(resourceKey, throwable);
			}
		};
		
		this.mDataWasApplied = false;
		this.mUpdateError = false;

		// Puts the controller in the not-initialized, not-running state with no 404 keys.
		this.reset();
	}

	/* accessors */
	@Override
	public boolean isDataUpdateRunning()
	{
		return this.mDataUpdateRunning;
	}

	/**
	 * Starts a refresh only when no update runs (after the timeout check, which may cancel a stale
	 * one) and some key is out of date; the flag is stored for the next updateData.
	 */
	@Override
	public void invalidateIfDirty(boolean forceShowLoadingScreenWhenLoading)
	{
		if (!this.isDataUpdateRunningWithCheck() && !this.isDataIsUpToDate())
		{
			this.mForceShowLoadingScreenWhenLoading = forceShowLoadingScreenWhenLoading;
			this.invalidate(0);
		}
	}

	/* methods */
	private void reset()
	{
		this.mDataInitialized = false;
		this.setDataUpdateRunning(false);
		this.mNotAvailableResourceKeys.clear();
	}

	/**
	 * Replaces every key in one step; unlike addResourceKey there is no null or duplicate check.
	 */
	@Override
	public void setResourceKeys(List<SyvirelResourceKey> resourceKeys)
	{
		for (SyvirelResourceKey resourceKey : resourceKeys)
		{
			CommonLogger.d(TAG, "registering resource key " + resourceKey);
		}
		this.mResourceKeys.clear();
		this.mResourceKeys.addAll(resourceKeys);
	}

	@Override
	public void setResourceKey(SyvirelResourceKey resourceKey)
	{
		CommonLogger.d(TAG, "registering resource key " + resourceKey + " (replacing others)");
		this.mResourceKeys.clear();
		this.mResourceKeys.add(resourceKey);
	}

	@Override
	public List<SyvirelResourceKey> getResourceKeys()
	{
		return this.mResourceKeys;
	}

	/**
	 * A pending update may be waiting only on the removed key, so removing it can complete that
	 * update right here.
	 */
	@Override
	public boolean removeResourceKey(SyvirelResourceKey resourceKey)
	{
		boolean result = this.mResourceKeys.remove(resourceKey);
		
		CommonLogger.d(TAG, "removing resource key " + resourceKey + "; result: " + result);
		
		this.checkAndNotifyIfUpdateFinished();
		
		return result;
	}

	/**
	 * Null keys are rejected with a warning and duplicates are ignored, so each key appears at
	 * most once via this path.
	 */
	@Override
	public void addResourceKey(SyvirelResourceKey resourceKey)
	{
		if (resourceKey == null)
		{
			CommonLogger.w(TAG, "cannot add null resource key!");
		}
		else
		{
			CommonLogger.d(TAG, "adding resource key " + resourceKey);
			if (!this.mResourceKeys.contains(resourceKey))
			{
				this.mResourceKeys.add(resourceKey);
			}
		}
	}

	@Override
	public void addResourceKeys(List<SyvirelResourceKey> resourceKeys)
	{
		for (SyvirelResourceKey resourceKey : resourceKeys)
		{
			this.addResourceKey(resourceKey);
		}
	}

	/**
	 * Timestamps change only on a real transition, so calling with true twice keeps the first
	 * start time and the timeout still counts from it.
	 */
	protected void setDataUpdateRunning(boolean running)
	{
		if (this.mDataUpdateRunning != running)
		{
			if (running)
			{
				this.mUpdateStartTimestamp = new Date();
				CommonLogger.d(TAG, "start of update: " + this.mUpdateStartTimestamp);
			}
			else
			{
				this.mUpdateStartTimestamp = null;
				CommonLogger.d(TAG, "end of update: " + new Date());
			}
		}
		this.mDataUpdateRunning = running;
	}

	/**
	 * A task flagged to show the loading screen adds one to the counter, which a later unregister
	 * should balance.
	 */
	@Override
	protected void taskRegistered(SyvirelBaseTask<?> task)
	{
		if (task.getShowLoadingScreen())
		{
			CommonLogger.d(TAG, "Loading screen triggered by task " + task);
			this.showLoadingScreen();
		}
		this.invalidate();
	}

	@Override
	protected void taskUnregistered(SyvirelBaseTask<?> task)
	{
		// Only tasks that showed the dialog and ended finished-ok or cancelled take one show back
		// off the counter.
		if ((task.getExecutionStatus() == AbstractTask.ExecutionStatus.FinishedOk || task.getExecutionStatus() == AbstractTask.ExecutionStatus.Cancelled) && task.getShowLoadingScreen())
		{
			this.hideLoadingScreen();
		}
		else if (task.getExecutionStatus() == AbstractTask.ExecutionStatus.FinishedError)
		{
			// A failed task turns a visible dialog into an error screen without a reload button,
			// so its click closes the dialog; otherwise the error text is toasted when
			// getUIErrorText gives one.
			if (this.hasLoadingAdapter() && this.getLoadingAdapter().isLoadingScreenVisible())
			{
				this.showErrorLoadingScreen(false, this.getUIErrorText(task.getThrowable()));
			}
			else
			{
				final ConcreteActivity activity = this.getActivity();
				if (activity != null)
				{
					final String message = this.getUIErrorText(task.getThrowable());
					if (message != null)
					{
						Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		this.invalidate();
	}

	/**
	 * Hides the update-owned dialog without touching the counter, then after 500 ms shows it again
	 * as an update show and invalidates; does nothing but warn when no key is registered.
	 */
	private final void performReload()
	{
		CommonLogger.d(TAG, "perform reload received");
		if (this.mResourceKeys.size() == 0)
		{
			CommonLogger.w(TAG, "no key registered");
		}
		else
		{
			this.hideLoadingScreen(true);
			this.getAppController().getHandler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					showLoadingScreen(true);
					invalidate();
				}
			}, 500);
		}
	}

	private final void performCloseLoadingScreen()
	{
		if (this.hasLoadingAdapter())
		{
			CommonLogger.d(TAG, "perform close received");
			// Drops every pending show at once, so the dialog closes however many shows were
			// counted; the resource-update flag is left as it is.
			this.mLoadingScreenCount = 0;
			this.getLoadingAdapter().dismissLoadingDialog();
		}
	}

	@Override
	public void showLoadingScreen()
	{
		this.showLoadingScreen(false);
	}

	/**
	 * Example: with the count at 0, a public show raises it to 1 and opens the dialog; a second
	 * raises it to 2 without reopening. An update show opens the dialog whenever the update flag
	 * was false, even at count 2.
	 */
	private void showLoadingScreen(boolean resourceUpdated)
	{
		if (this.hasLoadingAdapter())
		{
			CommonLogger.e(TAG, "loading screen show triggered " + this.mLoadingScreenCount);

			boolean forceShow = false;
			if (resourceUpdated)
			{
				if (!this.mResourceUpdateTriggeredLoadingScreen)
				{
					forceShow = true;
				}
				this.mResourceUpdateTriggeredLoadingScreen = true;
			}
			else
			{
				this.mLoadingScreenCount++;
			}

			if (this.mLoadingScreenCount == 1 || forceShow)
			{
				// The force request is used up once the dialog actually opens.
				this.mForceShowLoadingScreenWhenLoading = false;
				this.getLoadingAdapter().showLoadingDialog();
			}
		}
	}

	protected void showErrorLoadingScreen(final boolean showReloadButton, String text)
	{
		if (this.hasLoadingAdapter())
		{
			// The listener is set before the dialog is shown; its click reloads the data or just
			// closes the dialog, depending on showReloadButton.
			this.getLoadingAdapter().setCallbackOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (showReloadButton)
					{
						performReload();
					}
					else
					{
						performCloseLoadingScreen();
					}
				}
			});

			this.getLoadingAdapter().showErrorLoadingDialog(showReloadButton, text);
		}
	}

	public void hideLoadingScreen()
	{
		this.hideLoadingScreen(false);
	}

	/**
	 * The flag argument picks which source to release: true clears the update flag, false takes
	 * one off the counter (not below 0). Example: count 1 and flag set; hide(false) makes count 0
	 * but the flag keeps the dialog open; hide(true) then dismisses it.
	 */
	private void hideLoadingScreen(boolean surpressLoadingScreenCountDecreaseTrigger)
	{
		if (this.hasLoadingAdapter())
		{
			CommonLogger.d(TAG, "loading screen hide triggered " + this.mLoadingScreenCount);
			
			if (surpressLoadingScreenCountDecreaseTrigger)
			{
				this.mResourceUpdateTriggeredLoadingScreen = false;
			}
			else
			{
				if (this.mLoadingScreenCount > 0)
				{
					this.mLoadingScreenCount--;
				}
			}
			
			if (this.mLoadingScreenCount == 0 && !this.mResourceUpdateTriggeredLoadingScreen)
			{
				this.getLoadingAdapter().dismissLoadingDialog();
			}
		}
	}

	@Override
	public void loadingScreenIsCancelled()
	{
		CommonLogger.d(TAG, "Loading screen is cancelled; data initialized (false closes activity): " + this.mDataInitialized);

		// Both counters are reset so hideLoadingScreen dismisses the dialog however many shows
		// were pending. The activity is then finished only while the data is not initialized.
		this.mLoadingScreenCount = 0;
		this.mResourceUpdateTriggeredLoadingScreen = false;
		this.hideLoadingScreen();
		// The override below also cancels a running resource update and turns its running flag
		// off.
		this.cancelAllOperations();

		final ConcreteActivity activity = this.getActivity();
		if (activity != null && !this.mDataInitialized)
		{
			activity.finish();
		}
	}

	/**
	 * Runs after every per-key callback and after a key is removed; it acts only once all awaited
	 * keys have an entry in mUpdateDict.
	 */
	private void checkAndNotifyIfUpdateFinished()
	{
		if (this.mUpdatingKeys != null)
		{
			
			// test if all keys were updated
			for (SyvirelResourceKey resourceKey : this.mUpdatingKeys)
			{
				// Keys removed since the update started are no longer awaited, so their missing
				// result does not hold up completion.
				if (!this.mResourceKeys.contains(resourceKey))
				{
					// key was removed in the meantime from the data controller, so we do not require an update of
					// this key
					CommonLogger.d(TAG, "ignoring pot. missing key as it was removed from the controller: " + resourceKey);
				}
				else if (!this.mUpdateDict.containsKey(resourceKey))
				{
					CommonLogger.d(TAG, "update not yet finished, key missing: " + resourceKey);
					// Leaves without any change; the next callback for a missing key runs this
					// check again.
					return;
				}
			}

			boolean allErrorsHandled = true;
			boolean error = false;
			String errorMsg = null;
			// The first exception found gives the error text; only non-optional keys mark the
			// update as failed, but every exception, optional ones too, goes through
			// doHandleError.
			for (Map.Entry<SyvirelResourceKey, Object> item : this.mUpdateDict.entrySet())
			{
				if (item.getValue() instanceof Exception)
				{
					final Exception errorException = (Exception) item.getValue();
					if (errorMsg == null)
					{
						errorMsg = this.getUIErrorText(errorException);
					}
					if (!item.getKey().isOptionalResource())
					{
						error = true;
					}
					boolean thisErrorIsHandled = this.doHandleError(item.getKey(), errorException);
					
					// A 404 from the server marks the key as not available, so applyData skips it
					// afterwards.
					if (errorException instanceof SyvirelAPIException)
					{
						ServerResult serverResult = ((SyvirelAPIException) errorException).getServerResult();
						if (serverResult != null && serverResult.getHttpCode() == HttpURLConnection.HTTP_NOT_FOUND)
						{
							this.mNotAvailableResourceKeys.add(item.getKey());
						}
					}
					
					if (!thisErrorIsHandled)
					{
						allErrorsHandled = false;
					}
				}
			}

			CommonLogger.d(TAG, "update finished, error: " + error);

			this.mUpdateError = error;
			if (error)
			{
				// When every error is handled, all keys are dropped, so later updates and
				// invalidations do nothing until keys are registered again. mUpdateDict and
				// mUpdatingKeys are left set in both error branches; updateData replaces them at
				// the next start.
				if (allErrorsHandled)
				{
					this.mResourceKeys.clear();
					this.mNotAvailableResourceKeys.clear();
					this.setDataUpdateRunning(false);
					this.hideLoadingScreen(true);
					this.invalidate();
				}
				else
				{
					this.setDataUpdateRunning(false);
					// With the dialog visible the error screen offers reload; otherwise the error
					// is toasted and a delayed retry is scheduled.
					if (this.hasLoadingAdapter() && this.getLoadingAdapter().isLoadingScreenVisible())
					{
						this.showErrorLoadingScreen(true, errorMsg);
					}
					else
					{
						final ConcreteActivity activity = this.getActivity();
						if (activity != null)
						{
							Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
						}
						// Example: the first failure invalidates after 0 ms and sets the counter
						// to 1; the sixth waits 5000 ms and sets it to 6, after which no retry
						// follows.
						if (this.mUpdateErrorRetryCounter <= sMaxUpdateErrorRetries)
						{
							CommonLogger.d(TAG, "triggering update after delay of " + this.mUpdateErrorRetryCounter + " sec");
							this.invalidate(this.mUpdateErrorRetryCounter * 1000);
							this.mUpdateErrorRetryCounter++;
						}
					}
				}
			}
			else
			{
				if (SyvirelBaseControlContext.getInstance().hasResourceCache())
				{
					// An entry that is dirty again was marked while this update ran; it is only
					// logged here.
					for (SyvirelResourceKey resourceKey : this.mResourceKeys)
					{
						final ResourceCacheEntry<?> resourceCacheEntry = this.getResourceCache().getEntryForKey(resourceKey);
						if (resourceCacheEntry != null && resourceCacheEntry.isDirty())
						{
							CommonLogger.w(TAG, "Entry updated but is dirty again: " + resourceKey);
						}
					}
					// Each updated key is forced clean on its own, so a failure for one key, such
					// as a missing entry, is logged and the rest continue.
					for (SyvirelResourceKey resourceKey : this.mUpdatingKeys)
					{
						try
						{
							this.getResourceCache().getEntryForKey(resourceKey).forceClean();
						}
						catch (Exception e)
						{
							CommonLogger.e(TAG, "exception while flagging key non-dirty: " + resourceKey, e);
						}
					}
				}

				// With mUpdateDict nulled, applyData reads every value from the cache rather than
				// from this update's results.
				this.mUpdateDict = null;
				this.mUpdatingKeys = null;
				this.mUpdateErrorRetryCounter = 0;
				this.mLastUpdateTimestamp = new Date();
				
				// The running flag is still on while data is applied, so cacheResourceChanged
				// ignores cache events raised during the apply.
				this.applyData(true);
				
				this.setDataUpdateRunning(false);
				this.hideLoadingScreen(true);
				this.invalidate();
			}
		}
	}

	protected boolean isUpdateError()
	{
		return this.mUpdateError;
	}

	private void showDataUpdateStillRunningErrorAlert()
	{
	}

	/**
	 * Equality test against the 404 list, the same result as a contains call.
	 */
	private boolean ignoreKey(SyvirelResourceKey resourceKey)
	{
		for (SyvirelResourceKey key : this.mNotAvailableResourceKeys)
		{
			if (key.equals(resourceKey))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isDataIsUpToDateForKey(SyvirelResourceKey resourceKey)
	{
		boolean result = true;
		
		// Optional keys count as up to date unless they enforce an update; other keys need a
		// cached object whose entry is not dirty.
		if (!resourceKey.isOptionalResource() || resourceKey.isOptionalResourceEnforcedUpdate())
		{
			if (this.getResourceData(resourceKey) == null)
			{
				result = false;
			}
			else if (!this.isResourceDataUpToDate(resourceKey))
			{
				result = false;
			}
		}
		
		return result;
	}

	/**
	 * Null keys are skipped with a warning; an empty key list counts as up to date.
	 */
	private boolean isDataIsUpToDate()
	{
		for (SyvirelResourceKey resourceKey : this.mResourceKeys)
		{
			if (resourceKey == null)
			{
				CommonLogger.w(TAG, "key is null; keys: " + this.mResourceKeys);
				continue;
			}
			if (!this.isDataIsUpToDateForKey(resourceKey))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike the up-to-date check, dirty data may still be applied; only a non-optional key with
	 * no cached object blocks applying.
	 */
	private boolean dataMayBeApplied()
	{
		for (SyvirelResourceKey resourceKey : this.mResourceKeys)
		{
			if (resourceKey == null)
			{
				CommonLogger.w(TAG, "key is null; keys: " + this.mResourceKeys);
				continue;
			}
			
			if (this.getResourceData(resourceKey) == null && !resourceKey.isOptionalResource())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The fallback looks only at the first registered key and stops after it; if that key has no
	 * entry the value stays null and is looked up again on the next call.
	 */
	protected Date getLastUpdateTimestamp()
	{
		if (this.mLastUpdateTimestamp == null)
		{
			for (SyvirelResourceKey resourceKey : this.mResourceKeys)
			{
				DataCacheEntry<Object> entry = this.getResourceCacheEntry(resourceKey);
				if (entry != null)
				{
					this.mLastUpdateTimestamp = entry.getTimestamp();
				}
				break;
			}
		}
		return this.mLastUpdateTimestamp;
	}

	/**
	 * Cancels only a running update. The running flag is already false when the error screen is
	 * shown, so it gets no reload button and its click closes the dialog.
	 */
	private void cancelResourceUpdater()
	{
		if (this.mDataUpdateRunning)
		{
			this.mResourceUpdater.cancel();
			this.setDataUpdateRunning(false);
			if (this.hasLoadingAdapter() && this.getLoadingAdapter().isLoadingScreenVisible())
			{
				this.showErrorLoadingScreen(this.mDataUpdateRunning, null);
			}
		}
	}

	/**
	 * Example: an update started 100 seconds ago is before the boundary of now minus 90 seconds,
	 * so it is cancelled and reported as not running. A running update with no start time gets one
	 * now, so the timeout counts from this check.
	 */
	private boolean isDataUpdateRunningWithCheck()
	{
		boolean result = this.mDataUpdateRunning;
		if (this.mDataUpdateRunning)
		{
			if (this.mUpdateStartTimestamp == null)
			{
				this.mUpdateStartTimestamp = new Date();
			}
			else
			{
				Date date = new Date();
				Date reference = CommonDateUtils.dateByAddingTimeIntervalInSeconds(date, -this.sResourceUpdateForceCancelAfterSeconds);
				if (this.mUpdateStartTimestamp.before(reference))
				{
					CommonLogger.w(TAG, "resource update running for " + this.sResourceUpdateForceCancelAfterSeconds + " seconds, performing recovery: started at " + this.mUpdateStartTimestamp + ", now is: " + date + ", boundary is; " + reference);
					
					this.cancelResourceUpdater();
					
					result = false;
				}
				else
				{
					CommonLogger.d(TAG, "resource update running, but time not exceeded: started at " + this.mUpdateStartTimestamp + ", now is: " + date + ", boundary is; " + reference);
				}
			}
		}
		return result;
	}

	/* controls methods */
	@Override
	protected void doInitControls()
	{
		super.doInitControls();
	}

	@Override
	protected void doUpdateControls()
	{
		super.doUpdateControls();
		// Cached data is applied first, so the screen fills before fresh data arrives; updateData
		// then returns early if every key is already up to date.
		if (this.mResourceKeys.size() > 0)
		{
			if (this.dataMayBeApplied())
			{
				this.applyData(false);
			}
			if (!this.isDataUpdateRunningWithCheck())
			{
				this.updateData();
			}
			else
			{
				CommonLogger.d(TAG, "Data update skipped - still running");
			}
		}
	}

	protected void doUpdateDataForKey(SyvirelResourceKey resourceKey)
	{
		// A null key is reported as an error with no throwable, which dataUpdateError replaces
		// with a RuntimeException.
		if (resourceKey == null)
		{
			CommonLogger.w(TAG, "Given resource key is nil - ignored!");
			this.dataUpdateError(resourceKey, null);
		}
		else
		{
			CommonLogger.d(TAG, "triggering resource update " + resourceKey + " / " + this);
			this.mResourceUpdater.triggerResourceUpdate(resourceKey, false);
		}
	}

	/* overrideable methods */

	/**
	 * 
	 * 
	 * @return <em>true</em> error(s) were handled<br>
	 *         <em>false</em> error should retried, for actual behavior, overwrite #doApplyDataUpdateError
	 */
	protected boolean doHandleError(SyvirelResourceKey resourceKey, Throwable throwable)
	{
		// A 404 that the subclass answers by showing the element-deleted screen counts as handled
		// and skips every other error hook.
		boolean result = true; 
		if (throwable instanceof SyvirelAPIException)
		{
			SyvirelAPIException apiException = (SyvirelAPIException) throwable;
			if (apiException.getServerResult() != null)
			{
				if (apiException.getServerResult().getHttpCode() == HttpURLConnection.HTTP_NOT_FOUND)
				{
					if (this.doShowElementWasDeletedScreen())
					{
						return result;
					}
				}
			}
		}
		
		// The error counts as handled if the controller or any SyvirelDataControls reports it
		// handled.
		result = this.doApplyDataUpdateError(resourceKey, throwable);
		
		for (Controls control : this.getControlObjects())
		{
			if (control instanceof SyvirelDataControls)
			{
				if (((SyvirelDataControls) control).doApplyDataUpdateError(resourceKey, throwable))
				{
					result = true;
				}
			}
		}
		
		return result;
	}
	protected void doResetData()
	{

	}

	protected void doApplyDataBeginFirstTime()
	{

	}

	/**
	 * Called on each visible apply before the per-key calls and before any SyvirelDataControls
	 * gets its own begin call.
	 */
	protected abstract void doApplyDataBegin();

	/**
	 * Called once per registered key that is not in the 404 list and has a value, with the update
	 * result or the cached object.
	 */
	protected abstract void doApplyData(SyvirelResourceKey resourceKey, Object resource);

	protected abstract void doApplyDataEnd();

	protected void doApplyDataEndFirstTime()
	{

	}

	/**
	 * Return true to mark the error handled; false lets the controller show an error screen or
	 * retry.
	 */
	protected abstract boolean doApplyDataUpdateError(SyvirelResourceKey resourceKey, Throwable throwable);

	/**
	 * Supplies the text for the error screen and toasts; taskUnregistered shows no toast when this
	 * returns null.
	 */
	protected abstract String getUIErrorText(Throwable throwable);

	/**
	 * Null when the key is null or the cache has no entry for it.
	 */
	protected Object getResourceData(SyvirelResourceKey resourceKey)
	{
		DataCacheEntry<Object> entry = this.getResourceCacheEntry(resourceKey);
		return entry != null? entry.getObject() : null;
	}

	protected boolean isResourceDataUpToDate(SyvirelResourceKey resourceKey)
	{
		DataCacheEntry<Object> entry = this.getResourceCacheEntry(resourceKey);
		
		return entry != null && !entry.isDirty();
	}

	public boolean isDataApplied()
	{
		return this.mDataWasApplied;
	}
	
	public boolean isDataInitialized()
	{
		return this.mDataInitialized;
	}
	
	/* data controller methods */
	protected void updateData()
	{
		// Checks run in order: no keys, not logged in (which starts a new login instead), already
		// up to date, already running; only then does an update start.
		synchronized (this)
		{
			if (this.mResourceKeys.size() == 0)
			{
				CommonLogger.w(TAG, "no key registered");
			}
			else if (SyvirelBaseControlContext.getInstance().getAppState() != SyvirelBaseControlContext.AppState.LoggedIn)
			{
				CommonLogger.i(TAG, "Data update ignored - not logged in! - state: " + SyvirelBaseControlContext.getInstance().getAppState());
				SyvirelBaseControlContext.getInstance().performNewLogin();
			}
			else if (this.isDataIsUpToDate())
			{
				CommonLogger.v(TAG, "Data is up-to-date.");
			}
			else if (this.mDataUpdateRunning)
			{
				this.showDataUpdateStillRunningErrorAlert();
			}
			else
			{
				// Fresh result map and key snapshot per update; every registered key is fetched,
				// not only the dirty ones.
				this.mUpdateDict = new HashMap<SyvirelResourceKey, Object>();
				this.mUpdatingKeys = new ArrayList<SyvirelResourceKey>();
				// False at this point, since this branch runs only when no update is active, and
				// it is not refreshed after the loop turns running on.
				boolean dataUpdateRunning = this.mDataUpdateRunning;
	
				for (SyvirelResourceKey resourceKey : this.mResourceKeys)
				{
					// A key set to false opts out of the loading dialog; null means no preference.
					// The controller-wide force request overrides the opt-out.
					boolean forceNonVisibility = (resourceKey.getForceLoadingScreenVisibility() != null && !resourceKey.getForceLoadingScreenVisibility());
					
					if (!forceNonVisibility || this.mForceShowLoadingScreenWhenLoading)
					{
						boolean forceVisibility = (resourceKey.getForceLoadingScreenVisibility() != null && resourceKey.getForceLoadingScreenVisibility());
						
						// A show needs the force request or a key forcing visibility, a loading
						// adapter, and no visible dialog. Example: with three keys forcing
						// visibility, the first opens the dialog and the other two find it
						// visible.
						if (!dataUpdateRunning					// update is not running yet
								&& (
										this.mForceShowLoadingScreenWhenLoading || forceVisibility			// show screen is forced
								)
								&& this.hasLoadingAdapter() 			// we have a loading adpater to show a screen
								&& !this.getLoadingAdapter().isLoadingScreenVisible()					// and the screen is not visible
						)
						{
							CommonLogger.d(TAG, "Loading screen triggered: forceNonVisibility: " + forceNonVisibility + "; forceVisibility: " + forceVisibility + "; mForceShowLoadingScreenWhenLoading: " + this.mForceShowLoadingScreenWhenLoading + "; data available: " + (this.getResourceData(resourceKey) != null) + "; key: " + resourceKey);
							this.showLoadingScreen(true);
						}
					}
					this.setDataUpdateRunning(true);
					this.mUpdatingKeys.add(resourceKey);
				}
	
				// Requests start only after the snapshot is complete, so a result reported before
				// this loop ends is checked against the full key list.
				for (SyvirelResourceKey resourceKey : this.mUpdatingKeys)
				{
					this.doUpdateDataForKey(resourceKey);
				}
			}
		}
	}

	/**
	 * Runs the subclass reset hook, then marks every key dirty and invalidates; does nothing while
	 * no key is registered.
	 */
	protected void resetData()
	{
		if (this.mResourceKeys.size() > 0)
		{
			this.doResetData();
			this.invalidateData();
		}
	}

	/**
	 * Uses the plain flag without the timeout check, and reports true even when updateData finds
	 * nothing to do.
	 */
	protected boolean updateDataIfNotRunning()
	{
		if (!this.isDataUpdateRunning())
		{
			this.updateData();
			return true;
		}
		return false;
	}

	protected void applyData(boolean updateTriggeredByDataUpdate)
	{
		// While hidden nothing is applied and mDataInitialized is not set; a later visible update
		// applies the data.
		if (!this.isVisible())
		{
			CommonLogger.d(TAG, "Activity data is NOT updated as it's not visible - operation is delayed until activity becomes visible again");
		}
		else
		{
			CommonLogger.d(TAG, "beginning data update");

			// special: handle first apply - next call ignored
			if (!this.mDataWasApplied)
			{
				this.doApplyDataBeginFirstTime();
				
				for (Controls control : this.getControlObjects())
				{
					if (control instanceof SyvirelDataControls)
					{
						((SyvirelDataControls) control).doApplyDataBeginFirstTime();
					}
				}
			}

			// handle apply begin
			this.doApplyDataBegin();
			for (Controls control : this.getControlObjects())
			{
				if (control instanceof SyvirelDataControls)
				{
					((SyvirelDataControls) control).doApplyDataBegin();
				}
			}

			// update
			boolean notRequiredAndNoDataApplied = true;
			// The update result is used when present and not a throwable; otherwise the cached
			// object is applied, even when its entry is dirty, and a key with no entry gets no
			// call.
			for (SyvirelResourceKey resourceKey : this.mResourceKeys)
			{
				if (!this.ignoreKey(resourceKey))
				{
					Object item = null;
					if (this.mUpdateDict != null)
					{
						item = this.mUpdateDict.get(resourceKey);
					}
					if (item == null || item instanceof Throwable)
					{
						DataCacheEntry<Object> cacheItem = this.getResourceCacheEntry(resourceKey);
						if (cacheItem == null || cacheItem.isDirty())
						{
							// Stays true only while every key has a clean cache entry and no fresh
							// result, which then withdraws the force request below.
							notRequiredAndNoDataApplied = false;
						}
						if (cacheItem != null)
						{
							item = cacheItem.getObject();
							CommonLogger.d(TAG, "applying data for key " + resourceKey);
							this.doApplyData(resourceKey, item);
							
							for (Controls control : this.getControlObjects())
							{
								if (control instanceof SyvirelDataControls)
								{
									((SyvirelDataControls) control).doApplyData(resourceKey, item);
								}
							}
						}
					}
					else
					{
						notRequiredAndNoDataApplied = false;
						this.doApplyData(resourceKey, item);
						
						for (Controls control : this.getControlObjects())
						{
							if (control instanceof SyvirelDataControls)
							{
								((SyvirelDataControls) control).doApplyData(resourceKey, item);
							}
						}
					}
				}
			}

			if (notRequiredAndNoDataApplied)
			{
				// replace back force
				this.mForceShowLoadingScreenWhenLoading = false;
			}

			// handle end first
			if (!this.mDataWasApplied)
			{
				this.doApplyDataEndFirstTime();
				
				for (Controls control : this.getControlObjects())
				{
					if (control instanceof SyvirelDataControls)
					{
						((SyvirelDataControls) control).doApplyDataEndFirstTime();
					}
				}
				
				this.mDataWasApplied = true;
			}

			this.doApplyDataEnd();
			for (Controls control : this.getControlObjects())
			{
				if (control instanceof SyvirelDataControls)
				{
					((SyvirelDataControls) control).doApplyDataEnd();
				}
			}
			
			// Only applies after an update or a cache change force the activity to refresh its
			// view.
			if (updateTriggeredByDataUpdate)
			{
				ConcreteActivity activity = this.getActivity();
				if (activity instanceof ActivityControls)
				{
					CommonLogger.d(TAG, "forcing activity refresh due to data update finished");
					
					ActivityControls controls = (ActivityControls) activity;
					
					CommonLogger.d(TAG, "*** refreshView of " + controls);
					
					controls.refreshView();
				}
			}
			
			CommonLogger.d(TAG, "data update finished");

			// Set only here, so mDataInitialized means data was applied while visible at least
			// once.
			this.mDataInitialized = true;

			this.invalidate();
		}
	}

	@Override
	public void invalidateData()
	{
		this.invalidateData(false);
	}
	
	/**
	 * Marks every key dirty and stores the force request only when keys exist; the invalidate runs
	 * in every case.
	 */
	@Override
	public void invalidateData(boolean forceShowLoadingScreenWhenLoading)
	{
		CommonLogger.d(TAG, "invalidating; show loading screen when loading: " + forceShowLoadingScreenWhenLoading);
		if (this.mResourceKeys.size() > 0)
		{
			CommonLogger.d(TAG, "marking data as dirty");
			this.getResourceCache().markDirty(this.mResourceKeys, false);
			this.mForceShowLoadingScreenWhenLoading = forceShowLoadingScreenWhenLoading;
		}
		this.invalidate();
	}
	
	/**
	 * Invalidates only when keys are registered; the overload below invalidates for any non-null
	 * key and marks it dirty only when keys are registered.
	 */
	protected void invalidateDataForResourceKey(SyvirelResourceKey resourceKey)
	{
		if (resourceKey != null && this.mResourceKeys.size() > 0)
		{
			CommonLogger.d(TAG, "marking data for key " + resourceKey + " as dirty");
			this.getResourceCache().markDirty(resourceKey, false);
			this.invalidate();
		}
	}
	
	protected void invalidateDataForResourceKey(SyvirelResourceKey resourceKey, boolean forceShowLoadingScreenWhenLoading)
	{
		if (resourceKey != null)
		{
			if (this.mResourceKeys.size() > 0)
			{
				CommonLogger.d(TAG, "marking data as dirty");
				this.getResourceCache().markDirty(resourceKey, false);
				this.mForceShowLoadingScreenWhenLoading = forceShowLoadingScreenWhenLoading;
			}
			this.invalidate();
		}
	}
	
	/**
	 * Mismatches are only logged; the result is still recorded whenever a map exists, then
	 * completion is checked.
	 */
	private void dataUpdateSuccess(SyvirelResourceKey resourceKey, Object item)
	{
		CommonLogger.d(TAG, "data update finished for key " + resourceKey);
		
		if (!this.mDataUpdateRunning)
		{
			CommonLogger.w(TAG, "data update is currently NOT running!");
		}
		else if (this.mUpdateDict == null)
		{
			CommonLogger.e(TAG, "update dict is null!");
		}
		
		if (this.mUpdateDict != null)
		{
			this.mUpdateDict.put(resourceKey, item);
		}
		this.checkAndNotifyIfUpdateFinished();
	}

	private void dataUpdateError(SyvirelResourceKey resourceKey, Throwable throwable)
	{
		CommonLogger.e(TAG, "data update failed for key " + resourceKey + ": " + throwable);
		// A null throwable is replaced so the completion check, which looks for Exception values,
		// counts this key as failed.
		if (throwable == null)
		{
			CommonLogger.w(TAG, "Update did result in error but w/o exception attached.");
			throwable = new RuntimeException("Undisclosed exception");
		}
		if (this.mUpdateDict != null)
		{
			this.mUpdateDict.put(resourceKey, throwable);
		}
		this.checkAndNotifyIfUpdateFinished();
	}

	/* access resource data */
	protected SyvirelResourceCache getResourceCache()
	{
		return SyvirelBaseControlContext.getInstance().getResourceCache();
	}

	/**
	 * Keys without a cache entry are left out, so the list can be shorter than the key list.
	 */
	protected List<DataCacheEntry<Object>> getResourceCacheEntries()
	{
		List<DataCacheEntry<Object>> list = new ArrayList<DataCacheEntry<Object>>();
		if (this.mResourceKeys != null)
		{
			for (SyvirelResourceKey resourceKey : this.mResourceKeys)
			{
				ResourceCacheEntry<Object> entry = this.getResourceCache().getEntryForKey(resourceKey);
				if (entry != null)
				{
					list.add(entry);
				}
			}
		}
		return list;
	}

	protected DataCacheEntry<Object> getResourceCacheEntry(SyvirelResourceKey resourceKey)
	{
		return (resourceKey == null ? null : this.getResourceCache().getEntryForKey(resourceKey));
	}

	/**
	 * Returns the first match in registration order by reference comparison of the element type,
	 * or null when none matches.
	 */
	@Override
	public SyvirelResourceKey getFirstResourceKeyWithType(SyvirelElementType type)
	{
		SyvirelResourceKey result = null;
		for (SyvirelResourceKey key : this.mResourceKeys)
		{
			if (key.getElementType() == type)
			{
				result = key;
				break;
			}
		}
		return result;
	}
	
	/* lifecycle events */
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Also stops a running resource update, which turns its running flag off and may show the
	 * error screen.
	 */
	@Override
	public void cancelAllOperations()
	{
		super.cancelAllOperations();
		this.cancelResourceUpdater();
	}

	@Override
	public void performReloadDataIfViewVisible()
	{
		super.performReloadDataIfViewVisible();
		if (this.isVisible())
		{
			CommonLogger.d(TAG, "invalidating data as view is visible");
			this.invalidateData();
		}
	}

	@Override
	public void performUpdateControlsIfViewVisible()
	{
		if (this.isVisible())
		{
			CommonLogger.d(TAG, "invalidating view as it is visible");
			this.invalidate();
		}
	}

	@Override
	public void userLoggedIn(SyvirelUserProfile userProfile)
	{
		super.userLoggedIn(userProfile);
		// After a login an error screen left from a failed load is replaced by a reload.
		if (this.mResourceKeys.size() > 0 && this.hasLoadingAdapter() && this.getLoadingAdapter().isErrorLoadingScreenVisible())
		{
			this.performReload();
		}
	}

	@Override
	public void userReLoggedIn(SyvirelUserProfile userProfile)
	{
		super.userReLoggedIn(userProfile);
		if (this.mResourceKeys.size() > 0 && this.hasLoadingAdapter() && this.getLoadingAdapter().isErrorLoadingScreenVisible())
		{
			this.performReload();
		}
	}

	@Override
	public void userLoggingOut()
	{
		// Data is reset and marked dirty before the base logout handling runs.
		this.resetData();
		super.userLoggingOut();
	}

	@Override
	public void userLoggedOut()
	{
		this.resetData();
		super.userLoggedOut();
	}

	@Override
	public void cacheResourceChanged(SyvirelResourceKey resourceKey)
	{
		super.cacheResourceChanged(resourceKey);
		// While an update runs the change is left to its completion, which applies data itself;
		// otherwise only registered keys trigger an apply, and only after the first visible apply.
		if (this.mDataUpdateRunning)
		{
			CommonLogger.d(TAG, "not applying data as data update running on resource key change: " + resourceKey);
		}
		else if (this.getResourceKeys().contains(resourceKey) && this.mDataInitialized)
		{
			this.applyData(true);
		}
	}

	/* abstract members */
	protected abstract boolean doShowElementWasDeletedScreen();
}
