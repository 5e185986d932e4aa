package com.briroto.android.api;

import com.briroto.android.core.GPrimitive;

public interface GChronoTrigger extends GTrigger
{
    String getName();
    long getTime();
    void decode(GPrimitive primitive);
    void encode(GPrimitive primitive, int encodeFlags);
}
