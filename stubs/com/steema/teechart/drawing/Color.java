/*
 * Stand-in for com.steema.teechart.drawing.Color of Steema TeeChart for Java, which no package
 * registry serves. Only the colours the panel uses.
 */
package com.steema.teechart.drawing;

/**
 * A chart colour.
 */
public final class Color {

    public static final Color BLUE = new Color(java.awt.Color.BLUE);
    public static final Color GREEN = new Color(java.awt.Color.GREEN);
    public static final Color RED = new Color(java.awt.Color.RED);
    public static final Color YELLOW = new Color(java.awt.Color.YELLOW);

    private final java.awt.Color awtColor;

    private Color(java.awt.Color awtColor) {
        this.awtColor = awtColor;
    }

    /**
     * The colour as AWT paints it.
     */
    public java.awt.Color toAwt() {
        return awtColor;
    }
}
