/*
 * Subclass of HudException with no added behaviour; both constructors forward to the parent's.
 */
package com.garmin.android.hud;

import com.garmin.android.command.Logger;

public final class HudFailure extends HudException {

	public HudFailure(final String msg) {
        super(msg);
    }
	
    public HudFailure(final String msg, final Logger logger) {
        super(msg, logger);
    }

}
