package com.bellerel.desktop.locale;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps a field's text a number: digits with at most one decimal point. A change that would make
 * it anything else, typed or pasted, is refused whole.
 */
public class NumericDocumentFilter extends DocumentFilter {

    private static final Pattern NUMBER = Pattern.compile("\\d*(\\.\\d*)?");

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        String current = fb.getDocument().getText(0, fb.getDocument().getLength());
        String result = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
        if (NUMBER.matcher(result).matches()) {
            fb.replace(offset, length, text, attrs);
        }
    }
}
