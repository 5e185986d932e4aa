/*
 * Builds achartengine renderers for two non-panning time charts, each with two point series, and
 * resets their Y ranges for a measurement unit. createSpeedChart and createAltitudeChart set
 * default ranges, and applyUnitRanges overwrites them for foot, yard and meter. buildPositionData
 * copies a navigation position into a PositionData record, and convertDistance scales an integer
 * distance by a divisor chosen by unit.
 */
package com.rentatec.navigator_select.util.cockpit;

import android.graphics.Color;
import android.graphics.Paint;

import com.rentatec.navigator_select.util.DeviceCapabilities;
import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Time;

import java.util.Date;

import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public final class ChartFactory {
    /**
     * Copied once when the class loads, so later changes to DeviceCapabilities.density are not
     * seen; text sizes and margins below scale with it, e.g. 10 * 2.0 gives 20.
     */
    private static final float density = DeviceCapabilities.density;

    /**
     * achartengine pairs renderers with series by index, so the first (yellow) renderer draws the
     * dataset's first series and the second (red, no value labels) draws its second; the Y range
     * -8..250 holds until applyUnitRanges runs.
     */
    public static XYMultipleSeriesRenderer createSpeedChart() {
        XYMultipleSeriesRenderer chart = new XYMultipleSeriesRenderer();
        chart.setAxisTitleTextSize(density * 10.0f);
        chart.setChartTitleTextSize(1.0f);
        chart.setLabelsTextSize(density * 10.0f);
        chart.setLegendTextSize(density * 10.0f);
        chart.setPointSize(1.0f);
        float margin = 10.0f * density;
        // Margins are read as top, left, bottom, right: no top margin and 10*density elsewhere,
        // e.g. 20 at density 2.0, truncated to int.
        chart.setMargins(new int[]{0, (int) margin, (int) margin, (int) margin});
        chart.setXTitle("Time (s)");
        // This call comes after the 10*density one above, so axis titles end up at 8*density.
        chart.setAxisTitleTextSize(density * 8.0f);
        XYSeriesRenderer speedRenderer = new XYSeriesRenderer();
        speedRenderer.setColor(Color.YELLOW);
        speedRenderer.setPointStyle(PointStyle.CIRCLE);
        speedRenderer.setFillPoints(true);
        chart.addSeriesRenderer(speedRenderer);
        XYSeriesRenderer altitudeRenderer = new XYSeriesRenderer();
        altitudeRenderer.setColor(Color.RED);
        altitudeRenderer.setPointStyle(PointStyle.CIRCLE);
        altitudeRenderer.setFillPoints(true);
        altitudeRenderer.setDisplayChartValues(false);
        chart.addSeriesRenderer(altitudeRenderer);
        chart.setAxesColor(Color.DKGRAY);
        chart.setLabelsColor(Color.LTGRAY);
        chart.setYAxisMin(-8.0d);
        chart.setYAxisMax(250.0d);
        chart.setShowGrid(true);
        chart.setApplyBackgroundColor(true);
        chart.setBackgroundColor(Color.BLACK);
        chart.setShowLegend(false);
        chart.setPanEnabled(false, false);
        return chart;
    }

    /**
     * Same layout as the speed chart, but with a Y range of -8..2500, right-aligned Y labels, and
     * no background colour turned on.
     */
    public static XYMultipleSeriesRenderer createAltitudeChart() {
        XYMultipleSeriesRenderer chart = new XYMultipleSeriesRenderer();
        chart.setAxisTitleTextSize(density * 10.0f);
        chart.setChartTitleTextSize(1.0f);
        chart.setLabelsTextSize(density * 10.0f);
        chart.setLegendTextSize(density * 10.0f);
        chart.setPointSize(1.0f);
        // Top 7, left -3, bottom 10, right 10, each times density; at density 2.0 the left margin
        // is -6.
        chart.setMargins(new int[]{(int) (7.0f * density), (int) (density * -3.0f), (int) (density * 10.0f),
                (int) (density * 10.0f)});
        chart.setXTitle("Time (s)");
        chart.setYLabelsAlign(Paint.Align.RIGHT, 0);
        chart.setAxisTitleTextSize(density * 8.0f);
        XYSeriesRenderer altitudeRenderer = new XYSeriesRenderer();
        altitudeRenderer.setColor(Color.YELLOW);
        altitudeRenderer.setPointStyle(PointStyle.CIRCLE);
        altitudeRenderer.setFillPoints(true);
        chart.addSeriesRenderer(altitudeRenderer);
        XYSeriesRenderer speedRenderer = new XYSeriesRenderer();
        speedRenderer.setColor(Color.RED);
        speedRenderer.setPointStyle(PointStyle.CIRCLE);
        speedRenderer.setFillPoints(true);
        speedRenderer.setDisplayChartValues(false);
        chart.addSeriesRenderer(speedRenderer);
        chart.setAxesColor(Color.DKGRAY);
        chart.setLabelsColor(Color.LTGRAY);
        chart.setYAxisMin(-8.0d);
        chart.setYAxisMax(2500.0d);
        chart.setShowGrid(true);
        chart.setShowLegend(false);
        chart.setPanEnabled(false, false);
        return chart;
    }

    /**
     * Foot and yard both give speed -8..160 and altitude -400..8200, while meter gives -15..250
     * and -150..2500; any other unit, null included, leaves both charts unchanged.
     */
    public static void applyUnitRanges(NK_MeasurementUnit unit, XYMultipleSeriesRenderer speedChart,
            XYMultipleSeriesRenderer altitudeChart) {
        if (unit == NK_MeasurementUnit.UNIT_FOOT) {
            speedChart.setYAxisMax(160.0d);
            speedChart.setYAxisMin(-8.0d);
            altitudeChart.setYAxisMax(8200.0d);
            altitudeChart.setYAxisMin(-400.0d);
        } else if (unit == NK_MeasurementUnit.UNIT_YARD) {
            speedChart.setYAxisMax(160.0d);
            speedChart.setYAxisMin(-8.0d);
            altitudeChart.setYAxisMax(8200.0d);
            altitudeChart.setYAxisMin(-400.0d);
        } else if (unit == NK_MeasurementUnit.UNIT_METER) {
            speedChart.setYAxisMax(250.0d);
            speedChart.setYAxisMin(-15.0d);
            altitudeChart.setYAxisMax(2500.0d);
            altitudeChart.setYAxisMin(-150.0d);
        }
    }

    /**
     * Coordinates are narrowed to float; the date and time are stored both as six separate fields
     * and as a Date built from the same six numbers.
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
     * Divides by a per-unit divisor and truncates toward zero: 1000 gives 100 for meter, 19 for
     * foot (19.5) and 111 for yard (111.1); any other unit or null gives 0.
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
