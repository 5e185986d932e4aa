package com.rentatec.nk.iface;

/**
 * Kernel part whose log output can be switched. The first constant is the neutral one.
 */
public enum NK_LogObject {
	LOG_OBJECT_DEFAULT;
}
