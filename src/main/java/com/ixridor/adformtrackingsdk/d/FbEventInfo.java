/*
 * Read-only view of a logged event: its name, log time, ui text and value to sum.
 */
package com.ixridor.adformtrackingsdk.d;

public interface FbEventInfo {

	public String getEventName();

	public long getLogTime();

	public String getUi();
	
	public int getValueToSum();

}
