/*
 * Empty subclass of BaseListener; SyvirelBaseContext.init() registers one instance.
 */
package org.syvirel.base.core;

import org.syvirel.common.core.BaseListener;

public class SyvirelBaseListener extends BaseListener {
	
}
