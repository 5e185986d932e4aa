package com.rentatec.nk.iface;

/**
 * Outcome of a guidance run. The first constant is the neutral one.
 */
public enum NK_GuidanceResultCode {
	GUIDANCE_SUCCESS;
}
