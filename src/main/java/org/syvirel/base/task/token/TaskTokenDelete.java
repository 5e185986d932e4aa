/*
 * Performs no request: doExecute returns null, so running this task only goes through the base
 * task flow.
 */
package org.syvirel.base.task.token;

import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;

public class TaskTokenDelete extends AbstractSyvirelAPITask<Void> {

	public TaskTokenDelete(TaskController _ctrl) {
		super(_ctrl);

	}

	@Override
	protected Void doExecute() throws Exception {
		return null;
	}
	
}
