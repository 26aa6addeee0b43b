package com.bellerel.desktop.pagination;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.bellerel.desktop.constants.AppConstants;

/**
 * A body cell renderer that centres the value and shows dates as day/month/year hour:minute;
 * subclasses colour the cell after calling super.
 */
public class TableCellRenderer2 extends DefaultTableCellRenderer {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_PATTERN);

    public TableCellRenderer2() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Object shown = value instanceof Date ? dateFormat.format((Date) value) : value;
        return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
    }
}
