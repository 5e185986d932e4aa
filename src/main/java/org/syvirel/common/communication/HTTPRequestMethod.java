/*
 * The HTTP verbs a request can be made with, recorded in each ServerResult.
 */
package org.syvirel.common.communication;

public enum HTTPRequestMethod {
	Get,
	Put,
	Post,
	Delete,
	Trace,
	Head
}
