package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * Notification types enum
 * 
 */
public enum SyvirelNotificationType
{
	Unknown,
	Ride,
	User;
	
	/*
	 * Short string translation support 
	 */
	
	private static final String sNotificationTypeUnknown = "$$unknown$$";
	/**
	 * User maps to singular "user" but Ride to plural "rides", so "ride" parses as Unknown.
	 */
	private static final String sNotificationTypeUser = "user";
	private static final String sNotificationTypeRide = "rides";
	
	private static Map<SyvirelNotificationType, String> shortStringMapping;
	
	static
	{
		shortStringMapping = new HashMap<SyvirelNotificationType, String>();
		
		shortStringMapping.put(Unknown, sNotificationTypeUnknown);
		shortStringMapping.put(Ride, sNotificationTypeRide);
		shortStringMapping.put(User, sNotificationTypeUser);
	}

	/**
	 * Gets the correct type for a short string notification type string.
	 * 
	 * @param value a string
	 * @return Returns the correct {@link SyvirelNotificationType}, never null !
	 */
	public static SyvirelNotificationType fromShortString(String value)
	{
		// Case-insensitive whole-string match; null or any other text falls through to the warning
		// and Unknown.
		for(Map.Entry<SyvirelNotificationType, String> entry : shortStringMapping.entrySet())  
	    {  
	    	if (entry.getValue().equalsIgnoreCase(value)) {
	    		return entry.getKey();
	    	}
	    }
		CommonLogger.w(Utils.getTag(SyvirelNotificationType.class), "Unknown type " + value + " - defaulting to unknown.");
		return Unknown;
	}

	/**
	 * Gets the name of a notification type.
	 * 
	 * @param value a notification type
	 * @return Returns the name of the given notification type.
	 */
	public static String toShortString(SyvirelNotificationType value)
	{
		return value.toShortString();
	}

	/**
	 * @see SyvirelNotificationType#toShortString(SyvirelNotificationType)
	 */
	public final String toShortString()
	{
		// Not reached for the three current constants, as the static block maps each; a new
		// constant needs an entry there.
		if (this.shortStringMapping.containsKey(this))
		{
			return this.shortStringMapping.get(this);
		}
		else
		{
			CommonLogger.w(Utils.getTag(SyvirelNotificationType.class), "Unhandled type " + this + " - defaulting to unknown.");
			return sNotificationTypeUnknown;
		}
	}

}
