/*
 * Plain set of six constants, Invalid first, with no conversion methods.
 */
package org.syvirel.base.data.types;

public enum SyvirelRideImageType
{
	Invalid,
	GreenTickWithExclamationMark,
	BlueQuestionMark,
	Magnifier,
	GreenTickWithMoneyStack,
	ProhibitionSign;
}
