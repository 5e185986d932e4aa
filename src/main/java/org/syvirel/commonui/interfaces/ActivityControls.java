package org.syvirel.commonui.interfaces;

/**
 * A delegate interface for other fragments & components to perform activity-specific controls.
 *
 */
public interface ActivityControls {
	
	/**
	 * Refresh the whole view.
	 */
	public void refreshView();

}
