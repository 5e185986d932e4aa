/*
 * Wraps a server result as an error whose domain is fixed, whose code is the result's HTTP status
 * and whose text is the result's own string form.
 */
package org.syvirel.base.exception;

import org.syvirel.common.communication.ServerResult;
import org.syvirel.common.exception.ErrorBase;

/**
 * An error caused by an api response (as server result)
 *
 */
public class SyvirelAPIError implements ErrorBase {
	/**
	 * Server result
	 */
	private final ServerResult serverResult;

	/**
	 * The result must be non-null, because getCode and toString call into it.
	 */
	public SyvirelAPIError(ServerResult serverResult) {
		this.serverResult = serverResult;
	}

	@Override
	public String getDomain() {
		return "SyvirelApiErrorDomain";
	}

	@Override
	public int getCode() {
		// A 404 response gives code 404.
		return serverResult.getHttpCode();
	}

	public ServerResult getServerResult() {
		return serverResult;
	}

	@Override
	public String toString() {
		return serverResult.toString();
	}
}
