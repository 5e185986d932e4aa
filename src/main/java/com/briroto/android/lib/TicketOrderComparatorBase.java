/*
 * Gives a raw Comparator a package-private name and declares no members.
 */
package com.briroto.android.lib;

import java.util.Comparator;

interface TicketOrderComparatorBase
    extends Comparator
{
}
