/*
 * Extends GPerson without adding any method.
 */
package com.briroto.android.lib;

public interface GPersonPrivate extends GPerson
{
}
