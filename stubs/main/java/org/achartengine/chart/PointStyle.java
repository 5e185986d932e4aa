// Stand-in for the AChartEngine chart library (served by no registry): the point style of a series.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
