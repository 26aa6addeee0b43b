package com.bellerel.desktop.locale;

import java.util.Collection;

/**
 * Small helpers shared by the screens and services.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Makes a message ready for a label or a message dialog: it is wrapped in html, so the
     * {@code <br/>} breaks of the REST error texts and the line breaks of the text show as breaks.
     * A message that already is html is returned as it is; null gives an empty text.
     */
    public static String formatMessage(String message) {
        if (message == null) {
            return "";
        }
        String text = message.trim();
        if (text.toLowerCase().startsWith("<html")) {
            return text;
        }
        return "<html>" + text.replace("\r\n", "\n").replace("\n", "<br/>") + "</html>";
    }
}
