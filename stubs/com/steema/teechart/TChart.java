/*
 * Stand-in for com.steema.teechart.TChart of Steema TeeChart for Java, which no package registry
 * serves. Only the members the panel calls: a plain panel that draws its series' points under a
 * title, against a left axis that is scaled to the data or fixed.
 */
package com.steema.teechart;

import com.steema.teechart.styles.Series;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import javax.swing.JPanel;

/**
 * A chart panel: a title, a frame with the left axis' range, and the series drawn inside it. The
 * x range is always the data's.
 */
public class TChart extends JPanel {

    private static final int MARGIN = 40;

    private final List<Series> seriesList = new ArrayList<>();
    private final Aspect aspect = new Aspect();
    private final Legend legend = new Legend();
    private final Axes axes = new Axes();
    private String text = "";

    public TChart() {
        setBackground(Color.WHITE);
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public Aspect getAspect() {
        return aspect;
    }

    public Legend getLegend() {
        return legend;
    }

    public Axes getAxes() {
        return axes;
    }

    public void addSeries(Series series) {
        seriesList.add(series);
        repaint();
    }

    public void removeAllSeries() {
        seriesList.clear();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics;
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.BLACK);
        g.drawString(text, (getWidth() - fm.stringWidth(text)) / 2, MARGIN / 2);

        int left = MARGIN;
        int top = MARGIN;
        int width = getWidth() - 2 * MARGIN;
        int height = getHeight() - 2 * MARGIN;
        if (width <= 0 || height <= 0) {
            return;
        }
        if (aspect.view3D) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(left + 8, top - 8, width, height);
        }
        g.setColor(Color.GRAY);
        g.drawRect(left, top, width, height);
        Axis y = axes.left;
        double yMin = y.getMinimum();
        double yMax = y.getMaximum();
        double xMin = extreme(p -> p.getX(), false);
        double xMax = extreme(p -> p.getX(), true);
        g.drawString(String.valueOf(yMax), 2, top + fm.getAscent());
        g.drawString(String.valueOf(yMin), 2, top + height);

        g.clipRect(left, top, width + 1, height + 1);
        for (Series series : seriesList) {
            series.draw(g,
                    x -> left + (xMax == xMin ? 0 : (x - xMin) / (xMax - xMin) * width),
                    v -> top + height - (yMax == yMin ? 0 : (v - yMin) / (yMax - yMin) * height));
        }
        if (legend.visible) {
            for (int i = 0; i < seriesList.size(); i++) {
                g.setColor(Color.BLACK);
                g.drawString(seriesList.get(i).getClass().getSimpleName(), left + width - 80, top + fm.getHeight() * (i + 1));
            }
        }
    }

    /**
     * The largest (or smallest) value over all points; 0 without points.
     */
    private double extreme(ToDoubleFunction<Series.Point> value, boolean largest) {
        double result = largest ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        for (Series series : seriesList) {
            for (int i = 0; i < series.getCount(); i++) {
                double v = value.applyAsDouble(series.getPoint(i));
                result = largest ? Math.max(result, v) : Math.min(result, v);
            }
        }
        return Double.isInfinite(result) ? 0 : result;
    }

    /**
     * How the chart is drawn: flat, or with a depth frame behind it.
     */
    public class Aspect {

        private boolean view3D = true;

        public void setView3D(boolean view3D) {
            this.view3D = view3D;
            repaint();
        }
    }

    /**
     * The list of series names in the chart's corner.
     */
    public class Legend {

        private boolean visible = true;

        public void setVisible(boolean visible) {
            this.visible = visible;
            repaint();
        }
    }

    /**
     * The chart's axes.
     */
    public class Axes {

        private final Axis left = new Axis();

        public Axis getLeft() {
            return left;
        }
    }

    /**
     * A value axis: each end follows the data while automatic, else stays where it was set.
     */
    public class Axis {

        private boolean automaticMinimum = true;
        private boolean automaticMaximum = true;
        private double minimum;
        private double maximum;

        /**
         * Both ends follow the data (true) or stay fixed (false).
         */
        public void setAutomatic(boolean automatic) {
            this.automaticMinimum = automatic;
            this.automaticMaximum = automatic;
            repaint();
        }

        public void setAutomaticMaximum(boolean automaticMaximum) {
            this.automaticMaximum = automaticMaximum;
            repaint();
        }

        public void setMaximum(double maximum) {
            this.maximum = maximum;
            repaint();
        }

        public double getMaximum() {
            return automaticMaximum ? extreme(p -> p.getY(), true) : maximum;
        }

        public double getMinimum() {
            return automaticMinimum ? extreme(p -> p.getY(), false) : minimum;
        }
    }
}
