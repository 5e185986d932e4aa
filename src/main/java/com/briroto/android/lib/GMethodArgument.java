/*
 * One typed, named launch argument with a string value.
 */
package com.briroto.android.lib;

public interface GMethodArgument
{
    int getType();
    String getName();
    String getValue();
}
