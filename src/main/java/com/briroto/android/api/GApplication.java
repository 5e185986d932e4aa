/*
 * Read-only access to an application's icon, id and name.
 */
package com.briroto.android.api;

public interface GApplication
{
    GImage getIcon();
    String getId();
    String getName();
}
