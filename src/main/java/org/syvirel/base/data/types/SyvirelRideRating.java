/*
 * Three plain constants, NotRated first, with no string or ordinal conversion helpers.
 */
package org.syvirel.base.data.types;

public enum SyvirelRideRating
{
	NotRated,
	Positive,
	Negative;
}
