/*
 * Lists activity lifecycle and dialog callbacks as methods a delegate can implement. onCreate here
 * takes no saved-state bundle, unlike the Android activity callback.
 */
package org.syvirel.commonui.interfaces;

import android.app.Dialog;
import android.content.Intent;

public interface ActivityLifecycle {
	
	public abstract void onActivityResult(int pRequestCode, int pResultCode, Intent pData);
	public abstract void onBackPressed();
	public abstract void onCreate();
	public abstract Dialog onCreateDialog(int pId);
	public abstract void onDestroy();
	public abstract void onPause();
	public abstract void onPrepareDialog(int pId, Dialog pDialog);
	public abstract void onRestart();
	public abstract void onResume();
	public abstract void onStart();
	public abstract void onStop();
	
}
