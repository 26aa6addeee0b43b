package com.bellerel.desktop.dcdnet.dialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A short message in a bubble just below a component (or moved by an offset), gone after a few
 * seconds or on a click. Line breaks in the message are kept.
 */
public final class BubbleTip {

    private static final int SHOW_MILLIS = 4000;

    private BubbleTip() {
    }

    public static void show(JComponent component, String message) {
        show(component, message, 0, component.getHeight());
    }

    /**
     * The bubble's top-left corner is dx, dy from the component's top-left corner.
     */
    public static void show(JComponent component, String message, int dx, int dy) {
        SwingUtilities.invokeLater(() -> {
            if (!component.isShowing()) {
                return;
            }
            String html = "<html>" + String.valueOf(message).replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>";
            JLabel label = new JLabel(html);
            label.setFont(new Font("Arial", Font.BOLD, 16));
            label.setOpaque(true);
            label.setBackground(new Color(255, 255, 210));
            label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY),
                    BorderFactory.createEmptyBorder(6, 10, 6, 10)));
            JWindow window = new JWindow(SwingUtilities.getWindowAncestor(component));
            window.getContentPane().add(label);
            window.pack();
            Point at = component.getLocationOnScreen();
            window.setLocation(at.x + dx, at.y + dy);
            window.setAlwaysOnTop(true);
            label.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    window.dispose();
                }
            });
            Timer timer = new Timer(SHOW_MILLIS, e -> window.dispose());
            timer.setRepeats(false);
            timer.start();
            window.setVisible(true);
        });
    }
}
