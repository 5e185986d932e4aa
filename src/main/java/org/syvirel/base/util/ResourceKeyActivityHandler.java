package org.syvirel.base.util;

import android.app.Activity;
import android.content.Intent;

import org.syvirel.base.data.update.SyvirelResourceKey;

/**
 * Maps resource keys to the activities that display them, letting callers check availability
 * before building the launch intent.
 */
public interface ResourceKeyActivityHandler {

	/**
	 * get target activity intent to be started for the given rekey
	 * 
	 * @param reKey to show
	 * @param sourceActivity 
	 * @return implicit intent to be used to launch the detail activity
	 */
	public Intent getIntentForActivityForResourceKey(SyvirelResourceKey reKey, Activity sourceActivity);
	
	/**
	 * determine if the given reKey is targetable by some activity
	 * 
	 * @param reKey to look for
	 * @return true if there is an activity for the given reKey
	 */
	public boolean isActivityForResourceKeyAvailable(SyvirelResourceKey reKey);
}
