/*
 * Stand-in for com.steema.teechart.drawing.ChartPen of Steema TeeChart for Java, which no package
 * registry serves. Only the members the panel's threshold lines call: the colour a line is drawn in.
 */
package com.steema.teechart.drawing;

/**
 * How a line is drawn.
 */
public class ChartPen {

    private Color color = Color.BLUE;

    public void setColor(Color color) {
        this.color = color;
    }
}
