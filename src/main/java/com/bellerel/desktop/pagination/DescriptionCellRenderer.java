package com.bellerel.desktop.pagination;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a long text cut to a number of characters, ending in "..."; the whole text is the
 * cell's tooltip.
 */
public class DescriptionCellRenderer extends DefaultTableCellRenderer {

    private final int maxCharacters;

    public DescriptionCellRenderer(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String text = value == null ? "" : value.toString();
        String shown = text.length() > maxCharacters ? text.substring(0, maxCharacters) + "..." : text;
        super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
        setToolTipText(text.isEmpty() ? null : text);
        return this;
    }
}
