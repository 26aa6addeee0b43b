package com.bellerel.desktop.chart;

/**
 * How the readings are drawn: joined by a line, or as dots.
 */
public enum GraphType {
    Line_Graph,
    Dot_Graph
}
