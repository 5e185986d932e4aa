package com.rentatec.navigator_select.hmi.hud;

/**
 * States the HUD settings record for a head-up display.
 */
public final class HudSettings {

    public static final class HudMode {
        /** A HUD has been connected. */
        public static final int connectedState = 2;
    }
}
