/*
 * Kind of traffic box returned by NK_ITrafficBox.getType, either standard or clearance.
 */
package com.rentatec.nk.iface;

public enum NK_TrafficBoxType {
	BOX_STANDARD,
	BOX_CLEARANCE;
}
