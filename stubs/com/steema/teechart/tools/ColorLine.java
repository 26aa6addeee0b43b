/*
 * Stand-in for com.steema.teechart.tools.ColorLine of Steema TeeChart for Java, which no package
 * registry serves. Only the members the panel's threshold lines call: a horizontal line at a value
 * of the chart's left axis, which the user may drag while dragging is allowed. The stand-in chart
 * does not draw it.
 */
package com.steema.teechart.tools;

import com.steema.teechart.TChart;
import com.steema.teechart.drawing.ChartPen;

/**
 * A line at a value of the left axis.
 */
public class ColorLine {

    private final TChart chart;
    private final ChartPen pen = new ChartPen();
    private boolean active = true;
    private boolean allowDrag = true;
    private double value;

    public ColorLine(TChart chart) {
        this.chart = chart;
    }

    public ChartPen getPen() {
        return pen;
    }

    public void setActive(boolean active) {
        this.active = active;
        chart.repaint();
    }

    public boolean getAllowDrag() {
        return allowDrag;
    }

    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
        chart.repaint();
    }
}
