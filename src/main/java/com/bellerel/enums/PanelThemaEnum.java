package com.bellerel.enums;

/**
 * The panel layout named by panel.thema in system.ini.
 */
public enum PanelThemaEnum {
    MEDIUM;

    /**
     * Matches a constant name ignoring case and surrounding blanks; anything else gives MEDIUM.
     */
    public static PanelThemaEnum fromText(String text) {
        for (PanelThemaEnum thema : values()) {
            if (thema.name().equalsIgnoreCase(text == null ? "" : text.trim())) {
                return thema;
            }
        }
        return MEDIUM;
    }
}
