/*
 * Marker interface that extends the raw Comparator without adding methods.
 */
package com.briroto.android.lib;

import java.util.Comparator;

interface GroupComparator extends Comparator {
}
