/*
 * Stand-in for com.steema.teechart.tools.Annotation of Steema TeeChart for Java, which no package
 * registry serves. Only the members the panel's threshold lines call: a text placed at a pixel
 * position on the chart. The stand-in chart does not draw it.
 */
package com.steema.teechart.tools;

import com.steema.teechart.TChart;

/**
 * A text on the chart.
 */
public class Annotation {

    private final TChart chart;
    private boolean active = true;
    private String text = "";
    private int left;
    private int top;

    public Annotation(TChart chart) {
        this.chart = chart;
    }

    public void setActive(boolean active) {
        this.active = active;
        chart.repaint();
    }

    public void setText(String text) {
        this.text = text;
        chart.repaint();
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
