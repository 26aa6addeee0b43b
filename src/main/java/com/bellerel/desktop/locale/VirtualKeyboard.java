/*
 * Builds and shows a modal touch keyboard that edits a text component's content through a private
 * copy. Callers fetch the one shared instance and pick either the text layout (letters, digits, a
 * few symbols and a space key) or the value layout (digits, point and minus). Both go through one
 * builder that lays out one button per character plus a control row. The field itself changes only
 * when OK is pressed; closing the dialog any other way leaves it as it was.
 */
package com.bellerel.desktop.locale;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * On-screen keyboard for the touch panel: a modal pad that edits a copy of the field's text and
 * writes it back to the field on OK.
 */
public class VirtualKeyboard {

    private static final String[] TEXT_ROWS = {"1234567890", "QWERTYUIOP", "ASDFGHJKL-", "ZXCVBNM._@"};
    private static final String[] VALUE_ROWS = {"789", "456", "123", "0.-"};

    /**
     * Set by the stop-cause screens while a stop cause is chosen by hand; cleared once it is saved.
     */
    public static volatile boolean MANUAL_STOP_SELECTED;

    private static VirtualKeyboard instance;

    private VirtualKeyboard() {
    }

    /**
     * Lazily creates the shared instance; synchronized so that two first calls on different
     * threads cannot build two of them.
     */
    public static synchronized VirtualKeyboard getInstance() {
        if (instance == null) {
            instance = new VirtualKeyboard();
        }
        return instance;
    }

    public void showTextKeyboard(Window owner, AWTEvent event, JTextComponent field) {
        showKeyboard(owner, field, TEXT_ROWS, true);
    }

    public void showValueKeyboard(Window owner, AWTEvent event, JTextComponent field) {
        showKeyboard(owner, field, VALUE_ROWS, false);
    }

    /**
     * A null or read-only field gets no keyboard. The dialog is modal, so setVisible at the end
     * blocks the caller until OK or a window close disposes it.
     */
    private void showKeyboard(Window owner, JTextComponent field, String[] rows, boolean withSpace) {
        if (field == null || !field.isEditable()) {
            return;
        }
        JDialog dialog = new JDialog(owner, JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JTextField input = new JTextField(field.getText());
        input.setFont(new Font("Tahoma", Font.BOLD, 24));

        // One grid row per character row, plus one for the controls; with zero columns the grid
        // works out a single column, so each row panel spans the full width.
        JPanel keys = new JPanel(new GridLayout(rows.length + 1, 0, 4, 4));
        keys.setBackground(Color.black);
        for (String row : rows) {
            JPanel line = new JPanel(new GridLayout(1, row.length(), 4, 4));
            line.setOpaque(false);
            for (char c : row.toCharArray()) {
                // Each button appends its own character to the copy in the input box, never to the
                // field.
                line.add(key(String.valueOf(c), () -> input.setText(input.getText() + c)));
            }
            keys.add(line);
        }
        JPanel controls = new JPanel(new GridLayout(1, 0, 4, 4));
        controls.setOpaque(false);
        if (withSpace) {
            controls.add(key("SPACE", () -> input.setText(input.getText() + " ")));
        }
        controls.add(key("<-", () -> {
            String text = input.getText();
            // Backspace on empty text leaves it empty instead of calling substring with a negative
            // end.
            input.setText(text.isEmpty() ? text : text.substring(0, text.length() - 1));
        }));
        controls.add(key("C", () -> input.setText("")));
        controls.add(key("OK", () -> {
            // The only place the edited text reaches the caller's field.
            field.setText(input.getText());
            dialog.dispose();
        }));
        keys.add(controls);

        dialog.getContentPane().setLayout(new BorderLayout(4, 4));
        dialog.getContentPane().setBackground(Color.black);
        dialog.getContentPane().add(input, BorderLayout.NORTH);
        dialog.getContentPane().add(keys, BorderLayout.CENTER);
        dialog.setSize(withSpace ? 900 : 400, withSpace ? 420 : 460);
        dialog.setLocationRelativeTo(owner);
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }

    private static JButton key(String text, Runnable action) {
        JButton button = new JButton(text);
        button.setFont(new Font("Tahoma", Font.BOLD, 20));
        button.setBackground(new Color(53, 86, 99));
        button.setForeground(Color.white);
        button.addActionListener(e -> action.run());
        return button;
    }
}
