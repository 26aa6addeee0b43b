package com.bellerel.desktop.constants;

import java.awt.Component;
import java.util.List;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Fills combo boxes and shows their items as a label cut to a number of characters; the whole
 * label is the item's tooltip in the open list.
 */
public final class ComboBoxHelper {

    private ComboBoxHelper() {
    }

    /**
     * Items are shown as the label function gives them, cut to maxLength characters.
     */
    public static <T> void applyRenderer(JComboBox<T> comboBox, int maxLength, Function<? super T, String> label) {
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            @SuppressWarnings("unchecked")
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                String text = value == null ? "" : label.apply((T) value);
                String shown = text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
                super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
                setToolTipText(text.isEmpty() ? null : text);
                return this;
            }
        });
    }

    /**
     * Items are shown as their text, cut to maxLength characters.
     */
    public static <T> void configure(JComboBox<T> comboBox, int maxLength) {
        applyRenderer(comboBox, maxLength, String::valueOf);
    }

    /**
     * Adds the items after those the combo already holds.
     */
    public static <T> void populate(JComboBox<T> comboBox, List<? extends T> items) {
        for (T item : items) {
            comboBox.addItem(item);
        }
    }
}
