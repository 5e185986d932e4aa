/*
 * A time constraint that can be validated and written into a GPrimitive.
 */
package com.briroto.android.api;

import com.briroto.android.core.GPrimitive;

public interface GTimeConstraint
{
    void encode(GPrimitive container, int format);
    boolean validate();
}
