/*
 * Persists one address string, and integers keyed by string, in SharedPreferences. The address is
 * stored under HUD_ADDRESS in a preferences file of the same name. Each integer goes under MAC_
 * plus the given string, in a file named by that full key, so each key gets its own file. Getters
 * return null or -1 when nothing is stored, and the has methods tell a missing entry from a stored
 * one.
 */
package com.garmin.android.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

public final class HudPreferences
{       
	
	private static String ADDRESS_KEY = "HUD_ADDRESS";
	
	private static String MAC_PREFIX = "MAC_";
	
	public static void saveAddress(final Context context, final String value)
	{
		SharedPreferences sP = context.getSharedPreferences(ADDRESS_KEY, 0);

		// A null value is never stored, so getAddress keeps returning the previous address.
		if (value == null || (sP.contains(ADDRESS_KEY) && sP.getString(ADDRESS_KEY, "") == value)) return;
		
		SharedPreferences.Editor editor = sP.edit();
		editor.putString(ADDRESS_KEY, value);
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}
	
	public static String getAddress(final Context context)
	{
		SharedPreferences sP = context.getSharedPreferences(ADDRESS_KEY, 0);  
        if (sP.contains(ADDRESS_KEY)) return sP.getString(ADDRESS_KEY, "");
        
        return null;
	}
	
	public static boolean hasAddress(Context context)
	{
		SharedPreferences sP = context.getSharedPreferences(ADDRESS_KEY, 0);
		return sP.contains(ADDRESS_KEY);
	}	
	
	public static void saveDeviceValue(Context context, String startValue, int value)
	{
		String label = MAC_PREFIX + startValue;
		SharedPreferences sP = context.getSharedPreferences(label, 0);

		// Skips the commit when this same integer is already stored; a null startValue stores
		// nothing.
		if (startValue == null || (sP.contains(label) && sP.getInt(label, -1) == value)) return;

		SharedPreferences.Editor editor = sP.edit();
		editor.putInt(label, value);
		editor.commit();
	}
	
	public static int getDeviceValue(Context context, String startValue)
	{
		String label = MAC_PREFIX + startValue;
		SharedPreferences sP = context.getSharedPreferences(label, 0);
        
        // A stored -1 reads the same as no entry; hasDeviceValue tells the two apart.
        if (sP.contains(label)) return sP.getInt(label, -1);
        
        return -1;
	}
	
	public static boolean hasDeviceValue(Context context, String startValue)
	{
		String label = MAC_PREFIX + startValue;
		SharedPreferences sP = context.getSharedPreferences(label, 0);
		return sP.contains(label);
	}	
}
