package com.bellerel.desktop.locale;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JScrollPane;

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

    /**
     * Makes the scroll panes inside the panel fit for fingers: their scroll bars become size
     * pixels thick.
     */
    public static void configurePanel(Container panel, int size) {
        for (Component component : panel.getComponents()) {
            if (component instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) component;
                scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(size, 0));
                scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(0, size));
            } else if (component instanceof Container) {
                configurePanel((Container) component, size);
            }
        }
    }
}
