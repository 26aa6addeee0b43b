package com.bellerel.desktop.locale;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in a text field opens the on-screen keyboard for it: the number pad when onlyNumber is
 * set, else the text keyboard. The owner is the window the keyboard belongs to, or a component
 * inside it.
 */
public class TextFieldActionListener implements ActionListener {

    private final Component owner;
    private final boolean onlyNumber;

    public TextFieldActionListener(Component owner) {
        this(owner, false);
    }

    public TextFieldActionListener(Component owner, boolean onlyNumber) {
        this.owner = owner;
        this.onlyNumber = onlyNumber;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NumericMouseAdapter.openKeyboard(owner, onlyNumber, e);
    }
}
