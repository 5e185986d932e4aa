/*
 * Marker type over the raw Comparator; declares no methods.
 */
package com.briroto.android.lib;

import java.util.Comparator;

interface SortComparator
    extends Comparator
{
}
