package com.bellerel.desktop.locale;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * A click on a text field opens the on-screen keyboard for it: the number pad when onlyNumber is
 * set, else the text keyboard. The owner is the window the keyboard belongs to, or a component
 * inside it.
 */
public class NumericMouseAdapter extends MouseAdapter {

    private final Component owner;
    private final boolean onlyNumber;

    public NumericMouseAdapter(Component owner) {
        this(owner, false);
    }

    public NumericMouseAdapter(Component owner, boolean onlyNumber) {
        this.owner = owner;
        this.onlyNumber = onlyNumber;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        openKeyboard(owner, onlyNumber, e);
    }

    /**
     * Opens the keyboard for the text field the event came from; other sources are left alone.
     */
    static void openKeyboard(Component owner, boolean onlyNumber, AWTEvent event) {
        if (!(event.getSource() instanceof JTextComponent)) {
            return;
        }
        JTextComponent field = (JTextComponent) event.getSource();
        Window window = owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
        if (onlyNumber) {
            VirtualKeyboard.getInstance().showValueKeyboard(window, event, field);
        } else {
            VirtualKeyboard.getInstance().showTextKeyboard(window, event, field);
        }
    }
}
