/*
 * Counts outstanding busy operations and reports through onVisibilityChanged when the count leaves
 * zero (true) or is at zero after a decrement (false). With a timeout, each increment or decrement
 * restarts a timer. When it fires, the runnable calls decrement, which restarts the timer again,
 * so an idle counter drains one step per period until it reaches zero.
 */
package org.syvirel.common.util;

import android.os.Handler;

public abstract class ProgressCounter {

	protected final String TAG = Utils.getTag(this);

	private int counter = 0;

	/**
	 * Handler() binds to the constructing thread's Looper, so the object must be built on a Looper
	 * thread, and the timer runnable runs there.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mDecrementRunnable = new Runnable() {

		@Override
		public void run() {
			if (counter > 0) {
				CommonLogger.d(TAG, "Triggering auto-decrement");
				decrement();
			}
		}
	};
	private final Integer mAutoDecrementAfterMS;

	public ProgressCounter() {
		mAutoDecrementAfterMS = null;
	}

	public ProgressCounter(int autoDecrementAfterMS) {
		mAutoDecrementAfterMS = autoDecrementAfterMS;
	}

	public void increment() {
		if (mAutoDecrementAfterMS != null) {
			mHandler.removeCallbacks(mDecrementRunnable);
			mHandler.postDelayed(mDecrementRunnable, mAutoDecrementAfterMS);
		}
		boolean shouldHide = false;
		synchronized (this) {
			if (counter == 0) shouldHide = true;
			counter++;
		}
		if (shouldHide) onVisibilityChanged(true);
		CommonLogger.d(TAG, "Counter incremented: " + (counter - 1) + " -> " + counter);
	}

	public void decrement() {
		final int oldValue = counter;
		if (mAutoDecrementAfterMS != null) {
			mHandler.removeCallbacks(mDecrementRunnable);
			mHandler.postDelayed(mDecrementRunnable, mAutoDecrementAfterMS);
		}
		boolean shouldShow = false;
		synchronized (this) {
			if (counter > 0) counter--;
			// True after any decrement that leaves the count at zero, including one made at zero,
			// so a decrement on an idle counter reports false again.
			if (counter == 0) shouldShow = true;
		}
		if (shouldShow) onVisibilityChanged(false);
		CommonLogger.d(TAG, "Counter decremented: " + oldValue + " -> " + counter);
	}

	public int counter() {
		return counter;
	}

	/**
	 * called when the progress/"busy" visibility changes, e.g. to show or hide
	 * a progress bar.
	 * 
	 * @param visible
	 *            true, if the counter has left 0 (busy state), false if the
	 *            counter is back at 0 (idle state)
	 */
	protected abstract void onVisibilityChanged(boolean visible);
}
