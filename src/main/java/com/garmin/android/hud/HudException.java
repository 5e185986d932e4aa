/*
 * Unchecked exception whose two-argument constructor logs its toString form at error level when a
 * logger is given.
 */
package com.garmin.android.hud;

import com.garmin.android.command.Logger;

public class HudException extends RuntimeException {

	@Override
	public final String toString() {
        // Prints the runtime class name, so a subclass such as HudFailure shows its own name.
        return "HudException - Ex:["+super.getClass().getName()+"]; " + "Message: ["+this.getMessage()+"];" 
            + (null != null ? " " + null : "");
    }

	public HudException(String msg) {
        super(msg);
    }
	
    public HudException(final String msg, final Logger logger) {
        super(msg);
        if (logger != null) {
            logger.error(this.toString());
        }
    }
}
