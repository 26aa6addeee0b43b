package com.bellerel.desktop.pagination;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JTable;

/**
 * A drawn button gets no clicks of its own: this listener clicks the button a table cell holds
 * when that cell is clicked.
 */
public class TableRowMouseListener extends MouseAdapter {

    private final JTable table;

    public TableRowMouseListener(JTable table) {
        this.table = table;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        if (row < 0 || column < 0) {
            return;
        }
        Object value = table.getValueAt(row, column);
        if (value instanceof AbstractButton) {
            ((AbstractButton) value).doClick();
        }
    }
}
