package org.syvirel.base.task;

/**
 * An interface for classes that might want to block some user/activity operation
 * as long as a {@link SyvirelBaseTask} is active
 *
 */
public interface TaskController {

	/**
	 * Tells that an operation has started
	 *
	 * @param task the {@link SyvirelBaseTask} that has started
	 */
	public void registerTask(SyvirelBaseTask<?> task);

	/**
	 * Tells that an operation has ended
	 *
	 * @param task the {@link SyvirelBaseTask} that was called when the operation had started
	 */
	public void unregisterTask(SyvirelBaseTask<?> task);

}
