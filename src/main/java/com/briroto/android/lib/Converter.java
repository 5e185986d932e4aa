package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * A simple converter interface.
 */
interface Converter<FROM, TO> extends GCommon
{
    /**
     * Uses the converter.
     *
     * @param  input input value
     * @return output value
     */
    TO convert(FROM input);
}
