package com.rentatec.nk.iface;

/**
 * Outcome of waiting for sensor data. The first constant is the neutral one.
 */
public enum NK_WaitState {
	WAIT_SUCCESS;
}
