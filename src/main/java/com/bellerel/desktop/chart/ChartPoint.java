package com.bellerel.desktop.chart;

/**
 * One plotted reading: seconds since the chart started, and the value.
 */
public class ChartPoint {

    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
