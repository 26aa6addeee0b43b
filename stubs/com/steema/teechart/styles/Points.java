/*
 * Stand-in for com.steema.teechart.styles.Points of Steema TeeChart for Java, which no package
 * registry serves: a series drawn as dots.
 */
package com.steema.teechart.styles;

import java.awt.Graphics2D;
import java.util.function.DoubleUnaryOperator;

/**
 * A series drawn as a dot at each point.
 */
public class Points extends Series {

    private static final int SIZE = 6;

    @Override
    public void draw(Graphics2D g, DoubleUnaryOperator toX, DoubleUnaryOperator toY) {
        for (int i = 0; i < getCount(); i++) {
            g.setColor(colorOf(i));
            g.fillOval((int) toX.applyAsDouble(getPoint(i).getX()) - SIZE / 2, (int) toY.applyAsDouble(getPoint(i).getY()) - SIZE / 2, SIZE, SIZE);
        }
    }
}
