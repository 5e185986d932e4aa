package com.briroto.android.lib;

import java.util.Comparator;

/*package*/ interface ContactSortOrder extends Comparator {
}
