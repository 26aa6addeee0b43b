package com.bellerel.desktop.chart;

/**
 * Whether the chart takes new readings.
 */
public enum RunState {
    Running,
    Stopped
}
