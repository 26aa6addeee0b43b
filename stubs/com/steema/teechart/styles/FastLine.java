/*
 * Stand-in for com.steema.teechart.styles.FastLine of Steema TeeChart for Java, which no package
 * registry serves: a series drawn as a line through its points.
 */
package com.steema.teechart.styles;

import java.awt.Graphics2D;
import java.util.function.DoubleUnaryOperator;

/**
 * A series drawn as straight lines from each point to the next.
 */
public class FastLine extends Series {

    @Override
    public void draw(Graphics2D g, DoubleUnaryOperator toX, DoubleUnaryOperator toY) {
        for (int i = 1; i < getCount(); i++) {
            g.setColor(colorOf(i));
            g.drawLine((int) toX.applyAsDouble(getPoint(i - 1).getX()), (int) toY.applyAsDouble(getPoint(i - 1).getY()),
                    (int) toX.applyAsDouble(getPoint(i).getX()), (int) toY.applyAsDouble(getPoint(i).getY()));
        }
    }
}
