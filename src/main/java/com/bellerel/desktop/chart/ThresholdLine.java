package com.bellerel.desktop.chart;

import com.steema.teechart.TChart;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.tools.Annotation;
import com.steema.teechart.tools.ColorLine;

import com.bellerel.desktop.locale.CollectionUtils;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A limit drawn across the chart (min/max value, min/max threshold): a coloured line at a value of
 * the left axis, which the user may drag while it is open, with a label showing its title and
 * value at the line's height.
 */
public class ThresholdLine {

    private static final int LABEL_WIDTH = 160;

    private final TChart chart;
    private final String title;
    private final JTextField valueField;
    private final ColorLine line;
    private final Annotation annotation;

    /**
     * @param allowDrag  whether the line can be dragged from the start
     * @param valueField the field that holds the line's value
     */
    public ThresholdLine(TChart chart, String title, Color color, boolean allowDrag, JTextField valueField) {
        this.chart = chart;
        this.title = title;
        this.valueField = valueField;
        this.line = new ColorLine(chart);
        this.line.getPen().setColor(color);
        this.line.setAllowDrag(allowDrag);
        this.annotation = new Annotation(chart);
        this.annotation.setText(title);
    }

    public ColorLine getLine() {
        return line;
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    /**
     * Puts the label at the line's present height, on the right of the chart, with the title and
     * value; while the line can be dragged, its field follows its value.
     */
    public void refresh() {
        double value = line.getValue();
        String text = CollectionUtils.formatNumber(value);
        annotation.setText(title + ": " + text);
        double min = chart.getAxes().getLeft().getMinimum();
        double max = chart.getAxes().getLeft().getMaximum();
        int height = chart.getHeight();
        int top = max == min ? height / 2 : (int) ((max - value) / (max - min) * height);
        annotation.setTop(Math.max(0, Math.min(height, top)));
        annotation.setLeft(Math.max(0, chart.getWidth() - LABEL_WIDTH));
        if (line.getAllowDrag()) {
            SwingUtilities.invokeLater(() -> valueField.setText(text));
        }
    }
}
