/*
 * Untyped Comparator that UserOrderComparator implements to order users.
 */
package com.briroto.android.lib;

import java.util.Comparator;

interface UserComparator extends Comparator {
}
