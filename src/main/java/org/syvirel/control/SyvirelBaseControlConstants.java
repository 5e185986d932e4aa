/*
 * Shared string keys for intent extras, each equal to its own constant name, so sender and
 * receiver of an intent use the same keys.
 */
package org.syvirel.control;

public class SyvirelBaseControlConstants {
	
	public static final String INTENT_NESTED_ACTIVITY				= "INTENT_NESTED_ACTIVITY";

	public static final String RESOURCE_EXTRA_START_COORDINATE 		= "RESOURCE_EXTRA_START_COORDINATE";
	public static final String RESOURCE_EXTRA_DEST_COORDINATE 		= "RESOURCE_EXTRA_DEST_COORDINATE";

	public static final String RESOURCE_EXTRA_FROM_DATE				= "RESOURCE_EXTRA_FROM_DATE";
	public static final String RESOURCE_EXTRA_TO_DATE				= "RESOURCE_EXTRA_TO_DATE";

}
