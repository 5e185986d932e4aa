/*
 * Holds cockpit readings, recent speed, altitude and position histories and the current view mode
 * in static fields, so all code in the process shares one copy, with no locking.
 */
package com.rentatec.navigator_select.util.cockpit;

import com.rentatec.nk.iface.NK_Coordinates;

import java.util.LinkedList;

public final class CockpitState {
    public static ViewMode viewMode;
    public static float headingAngle;
    public static float pitchAngle;
    public static float rollAngle;
    public static float altitude;
    public static NK_Coordinates lastCoordinates;
    public static long lastUpdateTime;
    public static long lastStatisticsTime;
    public static LinkedList<Integer> speedHistory = new LinkedList<>();
    public static LinkedList<Integer> altitudeHistory = new LinkedList<>();
    /**
     * The histories start empty rather than null; selectedUnit starts at 1 and sensors start
     * enabled.
     */
    public static int selectedUnit = 1;
    public static LinkedList<PositionData> positionHistory = new LinkedList<>();
    public static boolean sensorsEnabled = true;

    public static enum ViewMode {
        ARTIFICIAL_HORIZON, OFF_ROAD, STATISTICS, MAP_VIEW
    }
}
