// Stand-in for the AChartEngine chart library (served by no registry): how a chart of several series is drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends nothing and has no getters, so each setting is only stored; the library class extends
 * DefaultRenderer and reads them when drawing.
 */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private float axisTitleTextSize;
    private float chartTitleTextSize;
    private float labelsTextSize;
    private float legendTextSize;
    private float pointSize;
    private int[] margins;
    private String xTitle;
    private Paint.Align yLabelsAlign;
    private int axesColor;
    private int labelsColor;
    private double yAxisMin;
    private double yAxisMax;
    private boolean showGrid;
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private boolean showLegend;
    private boolean panEnabledX;
    private boolean panEnabledY;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    /**
     * Ignores the scale and keeps one alignment; the library keeps one per Y scale.
     */
    public void setYLabelsAlign(Paint.Align align, int scale) {
        yLabelsAlign = align;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panEnabledX = enabledX;
        panEnabledY = enabledY;
    }
}
