package com.briroto.android.lib;

/**
 * Subclass of CommonData without additional fields.
 **/
public class ExtendedCommonData extends CommonData
{
    // no changes
}
