/*
 * Plain set of constants with no parsing or string conversion of its own.
 */
package org.syvirel.base.data.types;

public enum SyvirelExtendedWaypointType
{
	Unknown,
	DriverStart,
	DriverDest,
	DriverVia,
	PassengerStart,
	PassengerDest,
	CarShare,
	Trackpoint,
}
