/*
 * Marker type for comparators that order people; it adds nothing to Comparator.
 */
package com.briroto.android.lib;

import java.util.Comparator;

interface PersonSortOrder extends Comparator
{
	//	EXPLICITLY EMPTY
}
