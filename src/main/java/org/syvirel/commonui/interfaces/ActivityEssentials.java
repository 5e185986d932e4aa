package org.syvirel.commonui.interfaces;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The activity callbacks an activity hands on to its controller: lifecycle, options menu and keys.
 */
public interface ActivityEssentials extends ActivityLifecycle {

	public abstract boolean onCreateOptionsMenu(Menu pMenu);
	public abstract boolean onPrepareOptionsMenu(Menu pMenu);
	public abstract boolean onOptionsItemSelected(MenuItem pItem);
	public abstract boolean onKeyDown(int pKeyCode, KeyEvent pEvent);
	public abstract boolean onKeyLongPress(int pKeyCode, KeyEvent pEvent);
	public abstract boolean onKeyMultiple(int pKeyCode, int pRepeatCount, KeyEvent pEvent);
	public abstract boolean onKeyUp(int pKeyCode, KeyEvent pEvent);

}
