package org.syvirel.base.task;

import android.os.Handler;
import android.os.Message;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.common.task.AbstractTask;
import org.syvirel.common.util.CommonLogger;

/**
 * A generic base task that informs the {@link TaskController} when to register and unregister the task
 *
 * - Tells the {@link TaskController} of the calling component whenever it started or stopped its execution
 *   When started, the {@link TaskController} can be sure to block some operations
 *   that might get in the way of successful activity of the task
 *   When completed or cancelled, the {@link TaskController} may reallow the formerly
 *   blocked operations
 *
 * @param <Result> The result object that the derived subclass fills with the information from #doExecute()
 *
 */
public abstract class SyvirelBaseTask<Result> extends AbstractTask<Result> {

	/*
	 * Message enum for Handler
	 */
	private enum Messages {
		RegisterTask, UnregisterTask;
	}


	/**
	 * The calling component that this task informs about start and end
	 */
	private final TaskController mController;

	/**
	 * see {@link #setShowLoadingScreen(boolean)}
	 */
	private boolean mShowLoadingScreen = true;

	/**
	 * Constructor
	 *
	 * @param controller the component to inform about start and end, may be null
	 */
	public SyvirelBaseTask(TaskController controller) {
		// SyvirelBaseContext must already have an application, since the handler field reads its
		// main looper during construction.
		super(SyvirelBaseContext.getInstance().getNetworkActivityCounter());
		mController = controller;
	}

	public SyvirelBaseTask<Result> setShowLoadingScreen(boolean showLoadingScreen) {
		this.mShowLoadingScreen = showLoadingScreen;
		return this;
	}
	public boolean getShowLoadingScreen() {
		return mShowLoadingScreen;
	}

	/*
	 * AbstractTask overrides for intercepting
	 */

	@Override
	protected void setExecutionStatus(ExecutionStatus status) {
		// Register and unregister are sent only on a real status change, so setting the same
		// status again does not register the task twice.
		if (getExecutionStatus() != status) {
			//started
			if (status == ExecutionStatus.Executing) {
				// Posting to the main looper means the controller is always called on the main
				// thread, whatever thread changes the status.
				mMessageHandler.sendEmptyMessage(SyvirelBaseTask.Messages.RegisterTask.ordinal());
			}
			//finished
			if (status == ExecutionStatus.FinishedOk || status == ExecutionStatus.FinishedError) {
				mMessageHandler.sendEmptyMessage(SyvirelBaseTask.Messages.UnregisterTask.ordinal());
			}
		}

		super.setExecutionStatus(status);
	}


	@Override
	protected void onCancelled() {
		// Unregister is sent on cancel too, so the controller can release what it blocked.
		super.onCancelled();

		//finished
		mMessageHandler.sendEmptyMessage(SyvirelBaseTask.Messages.UnregisterTask.ordinal());
	}

	/*
	 * Message handler
	 */

	/**
	 * Handler to send messages to
	 */
	private final Handler mMessageHandler = new Handler(SyvirelBaseContext.getInstance().getApplication().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			CommonLogger.v(TAG, "Message received: " + msg.what);
			// Messages are told apart by enum ordinal; with no controller there is nobody to
			// inform.
			if (msg.what == Messages.RegisterTask.ordinal()) {
				if (mController != null) {
					mController.registerTask(SyvirelBaseTask.this);
				}
			} else if (msg.what == Messages.UnregisterTask.ordinal()) {
				if (mController != null) {
					mController.unregisterTask(SyvirelBaseTask.this);
				}
			}
		}
	};
}
