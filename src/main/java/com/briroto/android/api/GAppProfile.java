/*
 * Describes an app profile, with an icon, id and name, that can be compared and read from or
 * written to a GPrimitive container.
 */
package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

public interface GAppProfile extends GCommon
{
    GImage getIcon();
    String getId();
    String getName();
    boolean isEqual(GCommon c);
    void decode(GPrimitive container);
    void encode(GPrimitive container, int mode);
}
