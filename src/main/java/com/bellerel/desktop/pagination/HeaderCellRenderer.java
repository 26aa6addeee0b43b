package com.bellerel.desktop.pagination;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders table header cells: the column name centred, in a bold font of the given size, with
 * the header's border.
 */
public class HeaderCellRenderer extends DefaultTableCellRenderer {

    private final int fontSize;

    public HeaderCellRenderer(int fontSize) {
        this.fontSize = fontSize;
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setFont(new Font("Tahoma", Font.BOLD, fontSize));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
