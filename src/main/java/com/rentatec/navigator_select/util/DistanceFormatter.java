package com.rentatec.navigator_select.util;

import android.content.Context;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Speed;

import java.util.Locale;

/**
 * Texts for distances, speeds, heights and durations. A distance's value counts in its unit
 * (meters, feet or yards); long distances are shown in kilometers or miles.
 */
public final class DistanceFormatter {

    private static final float FEET_PER_MILE = 5280f;
    private static final float YARDS_PER_MILE = 1760f;

    private static DistanceFormatter instance;

    public static synchronized DistanceFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new DistanceFormatter();
        }
        return instance;
    }

    private DistanceFormatter() {
    }

    public String formatDistance(NK_Distance distance) {
        int value = distance.getValue();
        switch (distance.getUnit()) {
            case UNIT_FOOT:
                return value < 1000 ? value + " ft" : miles(value / FEET_PER_MILE);
            case UNIT_YARD:
                return value < 1000 ? value + " yd" : miles(value / YARDS_PER_MILE);
            default:
                return value < 1000 ? value + " m" : String.format(Locale.getDefault(), "%.1f km", value / 1000f);
        }
    }

    /** A distance given in meters, shown in the unit. */
    public String formatDistance(NK_MeasurementUnit unit, float meters) {
        return formatDistance(new NK_Distance(Math.round(MeasurementUtil.convertFromMeters(unit, meters)), unit));
    }

    public String formatSpeed(NK_Speed speed) {
        return speed.getValue() + (speed.getUnit() == NK_MeasurementUnit.UNIT_METER ? " km/h" : " mph");
    }

    public String formatHeight(int value, NK_MeasurementUnit unit) {
        return value + (unit == NK_MeasurementUnit.UNIT_METER ? " m" : " ft");
    }

    /** A duration in seconds as "h:mm h", or "m min" below an hour. */
    public String formatTime(long seconds) {
        long minutes = (seconds + 30) / 60;
        if (minutes < 60) {
            return minutes + " min";
        }
        return String.format(Locale.getDefault(), "%d:%02d h", minutes / 60, minutes % 60);
    }

    private static String miles(float miles) {
        return String.format(Locale.getDefault(), "%.1f mi", miles);
    }
}
