package org.syvirel.sdk.overlay.nview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.sdk.util.SyvirelSDKUtils;

/**
 * Subclasses draw each State in performSwitchState. Callers go through switchStateTo, which skips
 * redraws that would change nothing.
 */
public abstract class SyvirelNavigationView extends RelativeLayout {
	
	protected String TAG = Utils.getTag(this);
	
	public enum State {
		Default,
		DefaultNotLoggedIn,
		RideCreated,
		CarpoolRequestsDeactivated,
		PassengersOnBoard,
		SuggestedPassenger,
		Idle1,
		Idle2
	}

	private State mState = State.Default;
	private int mDataHash;
	
	public State getState() {
		return mState;
	}
	
	/**
	 * Switches the navigation view to a designated state.
	 * 
	 * @param state one of the defined state enumerations
	 * @param data Data corresponding with the new state. Therefore different states result in a
	 * different visual representation of the navigation view.
	 */
	final void switchStateTo(State state, Object data) {
		// A null data object counts as hash 0
		int hash = 0;
		if (data != null) {
			hash = data.hashCode();
		}
		// A call with the same state and a data object of equal hashCode does nothing, even if the
		// data is a different object.
		if (state != mState || mDataHash != hash) {
			CommonLogger.d(TAG, "Switching states: " + mState + " -> " + state);
			
			// Runs before mState is updated, so getState() still returns the previous state while
			// the subclass redraws.
			this.performSwitchState(state, data);
			this.mState = state;
			this.mDataHash = hash;
		}
	}
	
	abstract protected void performSwitchState(State state, Object data);
	
	public SyvirelNavigationView(Context context) {
		super(context);
	}
	public SyvirelNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
		
	protected List<Integer> getRandomAvatars() {
		return SyvirelSDKUtils.getRandomAvatars();
	}
}
