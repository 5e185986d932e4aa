/*
 * An empty interface: it declares no methods and serves only as a type.
 */
package com.briroto.android.api;

public interface GApiStatus
{
}
