/*
 * Plain GCommon data holder with three public, mutable string fields and no behaviour.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Simple GCommon data object.
 *
 */
public class CommonData implements GCommon
{
    public String url;
    public String name;
    public String description;
}
