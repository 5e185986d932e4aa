package org.syvirel.common.task;

import android.os.AsyncTask;

import java.util.Date;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.ProgressCounter;
import org.syvirel.common.util.Utils;

/**
 * Subclasses implement doExecute; this class tracks status, start and end dates and the optional
 * progress counter.
 */
public abstract class AbstractTask<Result> extends AsyncTask<Void, Object, Result> {

	protected final String TAG = Utils.getTag(this);
	
	/** Execution status. */
	private ExecutionStatus mExecutionStatus;

	/** Associated throwable with this task. */
	private Throwable mError = null;

	/** Date when this execution started. */
	private Date mExecutionStartDate;

	/** Date when this execution ended. */
	private Date mExecutionEndDate;

	/** Progress counter to be notified about state changes (may also be <code>null</code> if no counter should be notified). */
	private final ProgressCounter mProgressCounter;

	/**
	 * Create new task including counter.
	 * 
	 * @param progressCounter
	 *            progress counter
	 */
	public AbstractTask(final ProgressCounter progressCounter) {
		this.mProgressCounter = progressCounter;
		// The previous status is still null here, so setting Idle neither increments nor
		// decrements the counter.
		this.setExecutionStatus(ExecutionStatus.Idle);
	}

	/**
	 * Create new task, no counter involved.
	 */
	public AbstractTask() {
		this(null);
	}

	/**
	 * Generate the results in this method, pre- and post-execution handling is done in the wrapping handling methods (onPostExecute etc).
	 * 
	 * @return generated result
	 * @throws Exception
	 *             in case of some typical problems (e.g. data could not be retrieved at all, server timeout etc.)
	 */
	protected abstract Result doExecute() throws Exception;

	@Override
	protected final Result doInBackground(final Void... params) {
		final Result result;
		try {
			CommonLogger.v(this.TAG, "Asynchronous execution --- start");
			// Runs on the background thread: records the start date and increments the counter.
			this.setExecutionStatus(ExecutionStatus.Executing);
			result = this.doExecute();
			CommonLogger.v(this.TAG, "Asynchronous execution --- end");
		} catch (final Exception exception) {
			// The exception is kept instead of thrown; onPostExecute then routes to onError
			// because mError is set.
			this.mError = exception;
			return null;
		}
		return result;
	}

	/**
	 * Runs doExecute on the calling thread without entering Executing, so on success status, dates
	 * and counter stay unchanged. On failure the status becomes FinishedError and the exception is
	 * rethrown.
	 */
	public Result executeSync() throws Exception {
		try {
			CommonLogger.v(this.TAG, "Synchronous execution --- start");
			final Result result = this.doExecute();
			CommonLogger.v(this.TAG, "Synchronous execution --- end");
			return result;
		} catch (final Exception ex) {
			this.setExecutionStatus(ExecutionStatus.FinishedError);
			this.mError = ex;
			throw ex;
		}
	}

	@Override
	protected final void onPostExecute(final Result result) {
		CommonLogger.v(this.TAG, "onPostExecute");
		// check if handler reported he handled the finish
		final boolean handled = this.onPostExecuteCustomHandler(result);
		if (handled) {
			CommonLogger.v(this.TAG, "standard callbacks not triggered as handled by subclass");
		} else {
			// Success is decided by mError alone; a null result without an error still goes to
			// onSuccess.
			if (this.mError == null) {
				this.setExecutionStatus(ExecutionStatus.FinishedOk);
				this.onSuccess(result);
			} else {
				this.setExecutionStatus(ExecutionStatus.FinishedError);
				this.onError(this.mError);
			}
		}
	}

	/**
	 * Handle execution finish for subclasses custom code.
	 * 
	 * @param result
	 *            result
	 * @return <code>true</code> if this method took full control over the handling, <code>false</code> if standard handling should take place
	 */
	protected boolean onPostExecuteCustomHandler(final Result result) {
		return false;
	}

	/**
	 * This method is called when the execution was finished successfully (without any exceptions). This method can handle the resulting data.
	 * 
	 * @param result
	 *            result
	 */
	protected void onSuccess(final Result result) {
		CommonLogger.d(this.TAG, "Execution successful (" + this.getClass() + " / " + this.getExecutionDuration() + " ms)");
	}

	/**
	 * Called in case of error.
	 * 
	 * @param throwable
	 *            throwable
	 */
	protected void onError(final Throwable throwable) {
		CommonLogger.e(this.TAG, "Error while fetching (" + this.getExecutionDuration() + " ms)", throwable);
	}

	/**
	 * Get current execution status of this instance.
	 * 
	 * @return execution status
	 */
	public ExecutionStatus getExecutionStatus() {
		return this.mExecutionStatus;
	}

	/**
	 * Set execution status and handle related side effects like notifying progress counter, updating execution date etc.
	 * 
	 * @param executionStatus
	 *            execution status to set
	 */
	protected void setExecutionStatus(final ExecutionStatus executionStatus) {
		// The counter is incremented only on a transition into Executing, so setting Executing
		// twice does not count twice.
		if (this.mExecutionStatus != executionStatus && executionStatus == ExecutionStatus.Executing) {
			// started an execution
			this.mExecutionStartDate = new Date();
			if (this.mProgressCounter != null) {
				this.mProgressCounter.increment();
			}
		}
		// Any transition out of Executing records the end date and decrements the counter, pairing
		// with the increment above.
		if (this.mExecutionStatus == ExecutionStatus.Executing && executionStatus != this.mExecutionStatus) {
			this.mExecutionEndDate = new Date();
			if (this.mProgressCounter != null) {
				this.mProgressCounter.decrement();
			}
		}
		// update status
		this.mExecutionStatus = executionStatus;

	}

	/**
	 * Get duration of last execution.
	 * 
	 * @return execution duration or <code>null</code> if last execution not yet finished
	 */
	public Long getExecutionDuration() {
		Long result = null;
		if (this.mExecutionEndDate != null && this.mExecutionStartDate != null) {
			// E.g. start at 1000 ms and end at 1250 ms give 250. Stays null until both dates are
			// set.
			result = this.mExecutionEndDate.getTime() - this.mExecutionStartDate.getTime();
		}
		return result;
	}

	/**
	 * Get date when last execution started.
	 * 
	 * @return last execution start date, <code>null</code> if not yet executed
	 */
	public Date getExecutionStartDate() {
		return this.mExecutionStartDate;
	}

	/**
	 * Get date when last execution ended, i.e. when results were available.
	 * 
	 * @return last execution end date, <code>null</code> if not yet executed
	 */
	public Date getExecutionEndDate() {
		return this.mExecutionEndDate;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Sets the field directly, bypassing setExecutionStatus, so the end date is not updated
		// and the counter is decremented here instead if the task was executing.
		final boolean wasExecuting = this.mExecutionStatus == ExecutionStatus.Executing;
		this.mExecutionStatus = ExecutionStatus.Cancelled;
		if (this.mProgressCounter != null && wasExecuting) {
			this.mProgressCounter.decrement();
		}
	}

	public Throwable getThrowable() {
		return this.mError;
	}

	/**
	 * Possible abstract task execution status.
	 */
	public static enum ExecutionStatus {
		Idle, Executing, FinishedOk, FinishedError, Cancelled
	}

}
