package com.bellerel.desktop.k8.frame;

/**
 * Builds the command frames of the KingMark8 marker's character stream: a command letter and its
 * text between '&lt;' and '&gt;'.
 */
public final class FrameBuilder {

    private FrameBuilder() {
    }

    /**
     * The marker answers with the same text.
     */
    public static String buildTestFrame(String text) {
        return "<T" + text + ">";
    }

    /**
     * The marker answers with one frame per field of the mark's document.
     */
    public static String buildReadDocFrame(String markName) {
        return "<R" + markName + ">";
    }
}
