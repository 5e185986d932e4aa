/*
 * Declares one method that writes the object into a GPrimitive container.
 */
package com.briroto.android.core;

public interface GPersistable
{
    void encode(GPrimitive container, int mode);
}
