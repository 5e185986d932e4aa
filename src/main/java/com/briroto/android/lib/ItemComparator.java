/*
 * Orders entities by their flags value: the result is the first entity's flags minus the second's,
 * e.g. flags 3 and 5 give -2, placing the first before the second.
 */
package com.briroto.android.lib;

public class ItemComparator implements SortComparator {
    //=========================================================================
    // SortComparator Overrides
    //=========================================================================

    public int compare(Object object1, Object object2) {
        // Both arguments are cast to BaseEntity, so only such entities can be compared.
        return compareItems((BaseEntity)object1, (BaseEntity)object2);
    }

    //=========================================================================
    // Public Methods
    //=========================================================================

    public int compareItems(BaseEntity i1, BaseEntity i2) {
        return (i1.flags - i2.flags);
    }
}
