/*
 * Unit conversions for the kernel's speed, distance and time types: meters to feet or yards and
 * back, speeds to km/h, times to seconds or compared by hour and minute, and the unit chosen from
 * a user preference. addSpeeds and subtractSpeeds use haveSameUnitKind to combine raw values when
 * both are metric or both imperial, and otherwise fall back to km/h through speedToKmh.
 */
package com.rentatec.navigator_select.util;

import android.content.Context;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Radius;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;

import java.util.Locale;

/**
 * Helper class for measurement conversions
 * 
 */
public final class MeasurementUtil {

    public static NK_Speed addSpeeds(NK_Speed a, NK_Speed b) {
        if (haveSameUnitKind(a, b)) {
            // With the same kind, a's unit and the raw values are kept; with mixed kinds both are
            // converted to km/h, e.g. 50 metric plus 30 imperial gives 50 + 48 = 98 in UNIT_METER.
            return new NK_Speed(a.getValue() + b.getValue(), a.getUnit());
        }

        return new NK_Speed(speedToKmh(a) + speedToKmh(b), NK_MeasurementUnit.UNIT_METER);
    }

    public static int subtractSpeeds(NK_Speed a, NK_Speed b) {
        if (haveSameUnitKind(a, b)) {
            return a.getValue() - b.getValue();
        }

        return speedToKmh(a) - speedToKmh(b);
    }

    public static int compareTimes(NK_Time arrTm, NK_Time depTm) {
        // Seconds are ignored; the result is -1, 0 or 1, decided by hour first and then by minute.
        int arrH = arrTm.getHour();
        int arrM = arrTm.getMinute();
        int depH = depTm.getHour();
        int depM = depTm.getMinute();

        switch (arrH < depH ? -1 : arrH == depH ? 0 : 1) {
        case -1:
            return -1;
        case 1:
            return 1;
        }
        switch (arrM < depM ? -1 : arrM == depM ? 0 : 1) {
        case -1:
            return -1;
        case 1:
            return 1;
        }
        return 0;
    }

    public static float convertFromMeters(NK_MeasurementUnit inUnit, float meters) {
        // Any unit other than foot or yard returns the meters unchanged; e.g. 100 m to feet gives
        // 328.084.
        float resultDistance = meters;
        switch (inUnit) {
        case UNIT_FOOT:
            resultDistance *= 3.28084F;
            break;
        case UNIT_YARD:
            resultDistance *= 1.0936133F;
            break;
        }
        return resultDistance;
    }

    public static int distanceToMeters(NK_Distance distance) {
        int result = 0;
        
        // Results are truncated toward zero, e.g. 100 feet gives 30 rather than 30.48; metric and
        // other units pass the raw value through.
        switch (distance.getUnit()) {
        case UNIT_FOOT:
            result = (int) (distance.getValue() * 0.3048F);
            break;
        case UNIT_YARD:
            result = (int) (distance.getValue() * 0.9144F);
            break;
        default:
            result = distance.getValue();
        }
        
        return result;
    }

    /**
     * @param value
     *            unit preference value (0: by locale country, 1: metric, 2: imperial)
     * @param context
     * @return {@link NK_MeasurementUnit}
     */
    public static NK_MeasurementUnit unitFromPreference(int value, Context context) {

        NK_MeasurementUnit result = NK_MeasurementUnit.UNIT_METER;

        switch (value) {
        case 0:
            // Preference 0 follows the device locale's country: GB, US and CA get feet, all others
            // get meters; yard is never returned.
            Locale loc = context.getResources().getConfiguration().locale;
            String country = loc.getCountry();
            if (country != null
                    && (country.equals("GB") || country.equals("US") || country
                            .equals("CA"))) {
                result = NK_MeasurementUnit.UNIT_FOOT;
            } else {
                result = NK_MeasurementUnit.UNIT_METER;
            }
            break;
        case 1:
            result = NK_MeasurementUnit.UNIT_METER;
            break;
        case 2:
            result = NK_MeasurementUnit.UNIT_FOOT;
            break;
        default:
            result = NK_MeasurementUnit.UNIT_METER;
            break;
        }

        return result;
    }

    public static NK_Radius createRadius(NK_Coordinates center, int radius) {
        NK_Distance distance = new NK_Distance(radius, NK_MeasurementUnit.UNIT_METER);
        return new NK_Radius(center, distance);
    }

    public static int speedToKmh(NK_Speed speed) {
        int result = 0;
        
        // Both imperial units are treated as miles per hour, truncated; e.g. 100 gives 160.
        switch (speed.getUnit()) {
        case UNIT_FOOT:
        case UNIT_YARD:
            // 1 MPH = 1.609344 KMH.
            result = (int) (speed.getValue() * 1.609344f);
            break;
        default:
            result = speed.getValue();
        }
        
        return result;
    }
    
    public static int timeToSeconds(NK_Time time){
    	
    	int result = 0;
    	
    	// Null or any negative field yields 0; otherwise, e.g., 1:02:03 gives 3723 seconds.
    	if(time != null && time.getHour() >= 0 && time.getMinute() >= 0 && time.getSecond() >= 0){
    		result = time.getHour() * 3600 + time.getMinute() * 60 + time.getSecond();
    	}
    	
    	return result;
    }

    private static boolean haveSameUnitKind(NK_Speed a, NK_Speed b) {

        NK_MeasurementUnit aUnit = a.getUnit();
        NK_MeasurementUnit bUnit = b.getUnit();

        switch (aUnit) {
        case UNIT_METER:

            // a is in metric units

            return bUnit == NK_MeasurementUnit.UNIT_METER;

        // Foot and yard count as the same kind, so a mix of them is added without conversion.
        case UNIT_FOOT:
        case UNIT_YARD:

            // a is in imperial units

            return bUnit == NK_MeasurementUnit.UNIT_FOOT
                    || bUnit == NK_MeasurementUnit.UNIT_YARD;

        default:
            // either unsupported or new unit type => do not convert
            return false;
        }
    }
}
