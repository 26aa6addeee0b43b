/*
 * Stand-in for com.steema.teechart.styles.Series of Steema TeeChart for Java, which no package
 * registry serves. Only the members the panel calls, keeping the points a chart draws.
 */
package com.steema.teechart.styles;

import com.steema.teechart.drawing.Color;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

/**
 * The points of one series, in the order they were added, each with its colour.
 */
public abstract class Series {

    private final List<Point> points = new ArrayList<>();
    private boolean colorEach;

    public void add(double x, double y, Color color) {
        points.add(new Point(x, y, color));
    }

    public int getCount() {
        return points.size();
    }

    public Point getPoint(int index) {
        return points.get(index);
    }

    public void delete(int index) {
        points.remove(index);
    }

    /**
     * When set, each point is drawn in its own colour; otherwise all in the first point's.
     */
    public void setColorEach(boolean colorEach) {
        this.colorEach = colorEach;
    }

    protected java.awt.Color colorOf(int index) {
        return points.get(colorEach ? index : 0).color.toAwt();
    }

    /**
     * Draws the points; toX and toY turn values into pixel positions.
     */
    public abstract void draw(Graphics2D g, DoubleUnaryOperator toX, DoubleUnaryOperator toY);

    /**
     * One point of a series.
     */
    public static final class Point {

        private final double x;
        private final double y;
        private final Color color;

        private Point(double x, double y, Color color) {
            this.x = x;
            this.y = y;
            this.color = color;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
