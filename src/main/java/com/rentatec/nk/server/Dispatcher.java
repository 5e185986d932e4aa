package com.rentatec.nk.server;

/**
 * Takes the messages (replies and events) that the kernel sends to the client.
 */
public interface Dispatcher {
	boolean dispatch(byte[] buffer);
}
