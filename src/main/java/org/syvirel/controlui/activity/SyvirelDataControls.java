/*
 * Callbacks through which loaded data is applied per resource key, with begin and end calls,
 * first-time variants, and a boolean-returning error callback.
 */
package org.syvirel.controlui.activity;

import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.commonui.interfaces.Controls;

public interface SyvirelDataControls extends Controls {

	void doApplyDataBeginFirstTime();

	void doApplyDataBegin();

	void doApplyData(final SyvirelResourceKey resourceKey, final Object data);

	void doApplyDataEnd();

	void doApplyDataEndFirstTime();

	boolean doApplyDataUpdateError(final SyvirelResourceKey resourceKey, final Throwable throwable);

}
