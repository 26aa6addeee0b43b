/*
 * Checks that NumericDocumentFilter, installed on a text field's document, keeps the text a number
 * by refusing edits that would break it.
 */
package com.bellerel.desktop.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.Test;

class NumericDocumentFilterTest {

    @Test
    void quantityFieldKeepsOnlyANumber() throws Exception {
        JTextField field = new JTextField();
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new NumericDocumentFilter());

        // "12.5" is accepted, while appending "x", inserting a second "." and replacing the text
        // with "3 kg" are each refused, so the text stays "12.5".
        field.setText("12.5");
        field.getDocument().insertString(4, "x", null);
        field.getDocument().insertString(2, ".", null);
        field.setText("3 kg");

        assertEquals("12.5", field.getText());
    }
}
