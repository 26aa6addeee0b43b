package com.bellerel.desktop.constants;

import java.awt.Color;

/**
 * Background colours of the maintenance state field, one per state that needs attention.
 */
public final class ColorTheme {

    public static final Color MAINTENANCE_STATE_BG = new Color(66, 133, 244);
    public static final Color MALFUNCTION_STATE_BG = new Color(219, 68, 55);
    public static final Color INSPECTION_STATE_BG = new Color(244, 180, 0);

    private ColorTheme() {
    }
}
