/*
 * Incident class of a traffic message, which is critical, major or minor, plus an invalid value.
 */
package com.rentatec.nk.iface;

public enum NK_TrafficMessageIncidentClass {
	INCIDENT_INVALID,
	INCIDENT_CRITICAL,
	INCIDENT_MAJOR,
	INCIDENT_MINOR;
}
