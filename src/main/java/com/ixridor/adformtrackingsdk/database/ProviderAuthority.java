/*
 * Static holder for the provider authority; it is null until AdformContentProvider.onCreate sets
 * it.
 */
package com.ixridor.adformtrackingsdk.database;

@Deprecated
public final class ProviderAuthority {
	public static String authority;
}
