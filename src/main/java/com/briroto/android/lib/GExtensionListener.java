/*
 * Marker interface with no methods, passed to GExtension.start.
 */
package com.briroto.android.lib;

public interface GExtensionListener
{
}
