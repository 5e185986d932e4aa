package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Base class for entity objects
 */
public class BaseEntity implements GCommon
{
    /**
     * C-tor
     */
    protected BaseEntity()
    {
    }

    /**
     * Stored label
     */
    public String label;

    /**
     * Flags storage
     */
    public int flags;

    /**
     * Stored value
     */
    public String value;

    /**
     * Stored name
     */
    public String _name;
}
