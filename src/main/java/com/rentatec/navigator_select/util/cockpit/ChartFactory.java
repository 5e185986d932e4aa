package com.rentatec.navigator_select.util.cockpit;

import android.graphics.Paint;

import com.rentatec.navigator_select.util.DeviceCapabilities;
import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Time;

import java.util.Date;

/**
 * Chart setup for the cockpit statistics, plus helpers that turn engine positions into
 * PositionData and convert distances.
 */
public final class ChartFactory {
    /**
     * Copied once when the class loads, so a later change to DeviceCapabilities.density is not
     * seen here.
     */
    private static final float density = DeviceCapabilities.density;

    public static org.achartengine.c.d createSpeedChart() {
        org.achartengine.c.d chart = new org.achartengine.c.d();
        chart.e(density * 10.0f);
        chart.a(1.0f);
        chart.b(density * 10.0f);
        chart.c(density * 10.0f);
        chart.f(1.0f);
        // The int casts truncate: at density 1.5 the margin of 15.0 gives {0, 15, 15, 15}.
        float margin = 10.0f * density;
        chart.a(new int[]{0, (int) margin, (int) margin, (int) margin});
        chart.a("Time (s)");
        chart.e(density * 8.0f);
        org.achartengine.c.e speedRenderer = new org.achartengine.c.e();
        speedRenderer.a(-256);
        speedRenderer.a(org.achartengine.a.c.CIRCLE);
        speedRenderer.b(true);
        chart.a(speedRenderer);
        org.achartengine.c.e altitudeRenderer = new org.achartengine.c.e();
        altitudeRenderer.a(-65536);
        altitudeRenderer.a(org.achartengine.a.c.CIRCLE);
        altitudeRenderer.b(true);
        altitudeRenderer.a(false);
        chart.a(altitudeRenderer);
        chart.c(-12303292);
        chart.d(-3355444);
        chart.a(-8.0d);
        chart.b(250.0d);
        chart.b(true);
        chart.a(true);
        chart.b(-16777216);
        chart.c(false);
        chart.a(false, false);
        return chart;
    }

    public static org.achartengine.c.d createAltitudeChart() {
        org.achartengine.c.d chart = new org.achartengine.c.d();
        chart.e(density * 10.0f);
        chart.a(1.0f);
        chart.b(density * 10.0f);
        chart.c(density * 10.0f);
        chart.f(1.0f);
        // At density 1.5 this gives {10, -4, 15, 15}. The casts truncate toward zero, so -4.5
        // becomes -4.
        chart.a(new int[]{(int) (7.0f * density), (int) (density * -3.0f), (int) (density * 10.0f),
                (int) (density * 10.0f)});
        chart.a("Time (s)");
        chart.a(Paint.Align.RIGHT, 0);
        chart.e(density * 8.0f);
        org.achartengine.c.e altitudeRenderer = new org.achartengine.c.e();
        altitudeRenderer.a(-256);
        altitudeRenderer.a(org.achartengine.a.c.CIRCLE);
        altitudeRenderer.b(true);
        chart.a(altitudeRenderer);
        org.achartengine.c.e speedRenderer = new org.achartengine.c.e();
        speedRenderer.a(-65536);
        speedRenderer.a(org.achartengine.a.c.CIRCLE);
        speedRenderer.b(true);
        speedRenderer.a(false);
        chart.a(speedRenderer);
        chart.c(-12303292);
        chart.d(-3355444);
        chart.a(-8.0d);
        chart.b(2500.0d);
        chart.b(true);
        chart.c(false);
        chart.a(false, false);
        return chart;
    }

    /**
     * Foot and yard set identical values, and meter sets its own. Any other unit, null included,
     * leaves both charts as they were created.
     */
    public static void applyUnitRanges(NK_MeasurementUnit unit, org.achartengine.c.d speedChart,
            org.achartengine.c.d altitudeChart) {
        if (unit == NK_MeasurementUnit.UNIT_FOOT) {
            speedChart.b(160.0d);
            speedChart.a(-8.0d);
            altitudeChart.b(8200.0d);
            altitudeChart.a(-400.0d);
        } else if (unit == NK_MeasurementUnit.UNIT_YARD) {
            speedChart.b(160.0d);
            speedChart.a(-8.0d);
            altitudeChart.b(8200.0d);
            altitudeChart.a(-400.0d);
        } else if (unit == NK_MeasurementUnit.UNIT_METER) {
            speedChart.b(250.0d);
            speedChart.a(-15.0d);
            altitudeChart.b(2500.0d);
            altitudeChart.a(-150.0d);
        }
    }

    /**
     * Throws NullPointerException if position is null or any of its coordinates, altitude, speed,
     * date or time is null. Latitude and longitude are narrowed to float.
     */
    public static PositionData buildPositionData(NK_IPosition position) {
        PositionData point = new PositionData();
        point.setLatitude((float) position.getCoordinates().getLatitude());
        point.setLongitude((float) position.getCoordinates().getLongitude());
        point.setAltitude(position.getAltitude().getValue());
        point.setSpeed(position.getSpeed().getValue());
        NK_Date date = position.getDate();
        point.setYear(date.getYear());
        point.setMonth(date.getMonth());
        point.setDay(date.getDay());
        NK_Time time = position.getTime();
        point.setHour(time.getHour());
        point.setMinute(time.getMinute());
        point.setSecond(time.getSecond());
        point.setAltitudeUnit(position.getAltitude().getUnit());
        point.setDate(new Date(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSecond()));
        return point;
    }

    /**
     * The result is truncated toward zero. For example, 1025 gives 20 for foot, 1000 gives 100 for
     * meter and 900 gives 100 for yard. Any other unit, or null, gives 0.
     */
    public static int convertDistance(int distance, NK_MeasurementUnit unit) {
        if (unit == NK_MeasurementUnit.UNIT_FOOT) {
            return (int) (((float) distance) / 51.25f);
        }
        if (unit == NK_MeasurementUnit.UNIT_METER) {
            return (int) (((float) distance) / 10.0f);
        }
        return unit == NK_MeasurementUnit.UNIT_YARD ? (int) (((float) distance) / 9.0f) : 0;
    }
}
