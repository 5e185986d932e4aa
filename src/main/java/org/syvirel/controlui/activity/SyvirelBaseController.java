/*
 * Runs the background tasks and broadcast listener of an activity controller. Tasks added through
 * registerTask sit in one list guarded by the controller's monitor. unregisterTask removes them
 * one at a time, and onDestroy cancels them all through cancelAllOperations. The listener is
 * registered in onCreate and unregistered in onDestroy, before the tasks are cancelled. User data,
 * settings and profile come from the shared control context and are passed on as null when absent.
 * The many empty methods are default hooks for subclasses to override.
 */
package org.syvirel.controlui.activity;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseListener;
import org.syvirel.base.data.SyvirelActivity;
import org.syvirel.base.data.SyvirelConversation;
import org.syvirel.base.data.SyvirelConversationMessage;
import org.syvirel.base.data.SyvirelEvent;
import org.syvirel.base.data.SyvirelNotification;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.data.SyvirelUserData;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelUserSettings;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.SyvirelBaseTask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.task.AbstractTask;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.commonui.activity.AbstractActivityController;
import org.syvirel.control.core.SyvirelBaseControlContext;

/**
 * Base controller that owns the tasks registered with it and cancels all of them on destroy. It
 * also keeps a SyvirelBaseListener registered between onCreate and onDestroy.
 */
public abstract class SyvirelBaseController<ConcreteActivity extends Activity> extends AbstractActivityController<ConcreteActivity>
		implements TaskController, SyvirelBaseControllerDescription {

	/**
	 * Receives broadcasts for this controller from onCreate until onDestroy.
	 */
	private final SyvirelBaseListener mListener;
	/**
	 * Tasks this controller owns. Writes happen under synchronized(this), but getNumExecutingTasks
	 * reads the size without the lock.
	 */
	private final List<SyvirelBaseTask<?>> mExecutingTasks;

	protected SyvirelBaseController() {
		mExecutingTasks = new ArrayList<SyvirelBaseTask<?>>();
		mListener = new SyvirelBaseListener();
	}

	/**
	 * getUserData, and so the settings and profile accessors, read through this method, so an
	 * override changes where they all get their data.
	 */
	protected SyvirelBaseControlContext getAppController() {
		return SyvirelBaseControlContext.getInstance();
	}

	public SyvirelUserData getUserData() {
		return getAppController().getUserData();
	}
	
	public SyvirelUserSettings getUserSettings() {
		final SyvirelUserData userData = getUserData();
		// Returns null instead of failing when no user data is loaded.
		return userData != null ? userData.getSettings() : null;
	}

	@Override
	public SyvirelUserProfile getOwnProfile() {
		final SyvirelUserData userData = getUserData();
		return userData != null ? userData.getProfile() : null;
	}

	@Override
	public String getOwnProfileIdent() {
		SyvirelUserProfile profile = getOwnProfile();
		// A missing profile is logged as a warning, and null is returned in place of an ident.
		if (profile == null)
			CommonLogger.w(TAG, "Own profile is null!");
		return profile == null ? null : profile.getIdent();
	}

	@Override
	protected void doInitControls() {}
	
	@Override
	protected void doReleaseControls() {}
	
	// -- lifecycle

	@Override
	public void onCreate() {
		super.onCreate();

		final Activity view = getActivity();
		// Falls back to the application context when no activity is attached, so the listener can
		// still be registered.
		Context context = (view == null) ? SyvirelBaseControlContext.getInstance().getApplication() : view;
		mListener.registerReceiver(context, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The listener is stopped first, then every task still in the list is cancelled and the
		// list is emptied.
		mListener.unregisterReceiver();
		cancelAllOperations();
	}

	// -- task

	@Override
	public void registerTask(final SyvirelBaseTask<?> task) {
		CommonLogger.d(TAG, "*** task registered: " +task);
		
		// store task and cancel it on destroy
		synchronized (this) {
			// The list allows duplicates: registering the same task twice stores it twice, and
			// each unregisterTask call removes only one copy.
			mExecutingTasks.add(task);
		}
		
		// notify registration
		taskRegistered(task);
	}

	@Override
	public void unregisterTask(final SyvirelBaseTask<?> task) {
		boolean unregistered = false;
		
		// hmmm, should create an *immutable* copy of all cancel tasks instead of
		// synchronizing that crap
		synchronized (this) {
			int numTasks = mExecutingTasks.size();
			// remove(Object) drops only the first matching entry, so comparing sizes shows whether
			// anything was removed. For example, 3 before and 2 after means it was found, while 3
			// and 3 means the task was unknown.
			mExecutingTasks.remove(task);
			
			unregistered = numTasks > mExecutingTasks.size();
		}
		
		// The cancel and the hook run only for a task that was actually in the list, so
		// unregistering an unknown task, or the same task twice, does nothing the second time.
		// Only a task whose status is Executing is cancelled.
		if (unregistered) {
			if (task.getExecutionStatus() == AbstractTask.ExecutionStatus.Executing)
				task.cancel(true);
			
			// notify unregistration
			taskUnregistered(task);
			
			CommonLogger.d(TAG, "*** task unregistered: " +task);
		}
	}

	/**
	 * Unsynchronized read, so the count can be stale while another thread registers or removes
	 * tasks.
	 */
	protected int getNumExecutingTasks() {
		return mExecutingTasks.size();
	}

	/**
	 * Empty hooks that subclasses can override to react after a task is added or removed.
	 */
	protected void taskRegistered(final SyvirelBaseTask<?> task) {}
	
	protected void taskUnregistered(final SyvirelBaseTask<?> task) {}
	
	/**
	 * Cancels each listed task with cancel(true) under the lock, then clears the list. Unlike
	 * unregisterTask, this does not check execution status and does not call taskUnregistered.
	 */
	public void cancelAllOperations() {
		// cancel all tasks
		synchronized (this) {
			Iterator<SyvirelBaseTask<?>> iterator = mExecutingTasks.iterator();
			while (iterator.hasNext()) {
				SyvirelBaseTask<?> createTaskLocal = iterator.next();
				
				createTaskLocal.cancel(true);
			}
			
			mExecutingTasks.clear();
		}
	}

	// -- attributes

	public void performRideNotificationUpdate() {}

	/**
	 * Empty hooks, so a subclass overrides only the refresh behaviour it needs.
	 */
	public void performReloadDataIfViewVisible() {}

	public void performUpdateControlsIfViewVisible() {}

	@SuppressWarnings("unused")
	public void performBeat() {}

	// -- events/commands

	public void userLoggedIn(final SyvirelUserProfile profile) {}
	
	/**
	 * Event callbacks from here on are empty defaults, and subclasses override the ones they
	 * handle.
	 */
	public void userReLoggedIn(final SyvirelUserProfile profile) {}
	
	public void userLoggingOut() {}
	
	public void userLoggedOut() {}
	
	public void userLoginFailed(final Throwable throwable) {}

	public void rideOfferCreated(final SyvirelRideOffer rideOffer) {}

	public void rideSearchCreated(final SyvirelRideSearch rideSearch) {}

	public void privateConversationCreated(final SyvirelConversation rideConversation) {}

	public void vehicleCreated(final SyvirelVehicle vehicle) {}

	public void userProfileUpdated(final SyvirelUserProfile profile) {}

	public void rideOfferUpdated(final SyvirelRideOffer rideOffer) {}

	public void rideSearchUpdated(final SyvirelRideSearch rideSearch) {}

	public void privateConversationUpdated(final SyvirelConversation rideConversation) {}

	public void vehicleUpdated(final SyvirelVehicle vehicle) {}

	public void notificationModified(final SyvirelNotification notification) {}

	public void activityModified(final SyvirelActivity activity) {}
	
	public void eventModified(final SyvirelEvent event) {}

	public void userProfileModified(final SyvirelUserProfile profile) {}

	public void vehicleModified(final SyvirelVehicle vehicle) {}

	/**
	 * The active flag is a Boolean object, so callers may pass null.
	 */
	public void rideSearchModified(final SyvirelRideSearch rideSearch, final Boolean active) {}

	public void rideOfferModified(final SyvirelRideOffer rideOffer, final Boolean active) {}

	public void rideMatchModified(final SyvirelRideMatch match) {}
	
	public void conversationModified(final SyvirelConversation rideConversation, final Boolean active) {}

    public void conversationMessageModified(final SyvirelConversationMessage message) {}

	public void conversationMessagePosted(final SyvirelConversationMessage message) {}

	/**
	 * Overload that identifies the conversation by participant, ride ident and ride type instead
	 * of a conversation object.
	 */
	public void conversationMessagePosted(final String conversationParticipantIdent, final String rideIdent, final SyvirelRideType rideType,
			final SyvirelConversationMessage message) {}

	public void conversationMarkedAsRead(final String conversationIdent) {}
	
	public void conversationMarkedAsRead(final String conversationParticipantIdent, final String rideIdent, final SyvirelRideType rideType) {}

	public void notificationsMarkedAsRead() {}

	public void vehicleDeleted(final String vehicleIdent) {}

	public void rideSearchDiscarded(final String searchIdent) {}

	public void rideOfferDiscarded(final String offerIdent) {}

	public void privateConversationDeleted(final String conversationIdent) {}

	public void rideMatchWasAbandoned(final String rideMatchIdent, final String rideIdent, final SyvirelRideType rideType) {}

	public void resourceWasModified(final SyvirelResourceKey resourceKey) {}

	public void cacheResourceChanged(final SyvirelResourceKey resourceKey) {}

	public void tokenWasTouched(final SyvirelToken token) {}

	public void tokenTouchFailed(final SyvirelToken token, final Throwable throwable) {}

	public void tokenIsInvalid(final SyvirelToken token) {}

	public void unreadNotificationCountEvaluated(final Integer unreadNotificationCount) {}

}
