package com.bellerel.enums;

/**
 * The library a plant prints its documents with.
 */
public enum PrintLibSourceEnum {
    LOBO,
    JAVAFX,
    OPEN_HTML,
    JAVA_BASIC,
    JASPER;

    /**
     * The text the backend uses for this value.
     */
    public String getMessage() {
        return name();
    }
}
