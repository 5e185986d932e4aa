/*
 * Wraps an int by storing it in the flags field inherited from BaseEntity.
 */
package com.briroto.android.lib;

final class IntValueBase extends BaseEntity
{
    //=========================================================================
    // Public Methods
    //=========================================================================

    public IntValueBase(int value)
    {
        flags = value;
    }
}
