/*
 * Identifies an error by a domain string and a numeric code.
 */
package org.syvirel.common.exception;

public interface ErrorBase {
	public String getDomain();
	public int getCode();
}
