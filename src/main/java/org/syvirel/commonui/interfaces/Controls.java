/*
 * Lifecycle hooks for setting up, refreshing and releasing a component's controls.
 */
package org.syvirel.commonui.interfaces;

public interface Controls {
	
	public abstract void doInitControlsOnce();
	
	public abstract void doInitControls();
	
	public abstract void doUpdateControls();
	
	public abstract void doReleaseControls();
	
}
