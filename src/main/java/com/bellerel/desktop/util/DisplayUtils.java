package com.bellerel.desktop.util;

/**
 * Text helpers for the panel's labels.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * A label text whose line breaks stay breaks on a button or label: "A\nB" becomes two centred
     * lines.
     */
    public static String displayRL(String text) {
        if (text == null) {
            return "";
        }
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><center>" + escaped.replace("\n", "<br>") + "</center></html>";
    }
}
