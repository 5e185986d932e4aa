/*
 * Lets ticket comparators implement raw Comparator, so compare takes plain Objects.
 */
package com.briroto.android.lib;

import java.util.Comparator;

interface TicketComparatorBase extends Comparator
{
}
