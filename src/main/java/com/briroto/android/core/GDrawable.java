/*
 * An empty interface that extends GCommon.
 */
package com.briroto.android.core;

public interface GDrawable extends GCommon
{
}
