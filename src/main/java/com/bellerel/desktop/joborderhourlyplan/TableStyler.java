/*
 * Applies one fixed look to a JTable: the header gets its font, colours and height, and the rows
 * get their font and height. A single centred renderer is registered for several value classes, so
 * every cell paints its own stripe or selection colour. Callers use the one-argument style for the
 * default Arial sizes, or pass their own fonts and heights.
 */
package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.constants.AppConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * The panel's table look: dark header with orange text, striped rows, a highlighted selected row.
 * Dates are shown as day/month/year hour:minute; other values as their text.
 */
public final class TableStyler {

    private static final Color HEADER_BACKGROUND = new Color(55, 65, 71);
    private static final Color HEADER_FOREGROUND = Color.ORANGE;
    private static final Color EVEN_ROW_BACKGROUND = new Color(164, 188, 199);
    private static final Color ODD_ROW_BACKGROUND = new Color(113, 143, 156);
    private static final Color SELECTED_ROW_BACKGROUND = new Color(243, 163, 121);
    private static final Color ROW_FOREGROUND = new Color(31, 30, 30);

    private TableStyler() {
    }

    public static void style(JTable table) {
        // Defaults are a bold 16-point header 40 pixels tall and plain 16-point rows 30 pixels
        // tall.
        style(table, new Font("Arial", Font.BOLD, 16), 40, new Font("Arial", Font.PLAIN, 16), 30);
    }

    public static void style(JTable table, Font headerFont, int headerHeight, Font rowFont, int rowHeight) {
        JTableHeader header = table.getTableHeader();
        header.setFont(headerFont);
        header.setBackground(HEADER_BACKGROUND);
        header.setForeground(HEADER_FOREGROUND);
        // Keeps the header's current preferred width and replaces only the height, so headerHeight
        // 40 gives a header 40 pixels tall.
        header.setPreferredSize(new Dimension(header.getPreferredSize().width, headerHeight));
        table.setFont(rowFont);
        table.setRowHeight(rowHeight);
        table.setBackground(ODD_ROW_BACKGROUND);
        table.setSelectionBackground(SELECTED_ROW_BACKGROUND);

        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            // One formatter per styled table, created once rather than on every cell paint.
            private final SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_PATTERN);

            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focused, int row, int column) {
                // Dates are turned into text before super runs, because super is what sets the
                // label text from the value.
                Object shown = value instanceof Date ? dateFormat.format((Date) value) : value;
                Component c = super.getTableCellRendererComponent(t, shown, selected, focused, row, column);
                // Uses isRowSelected instead of the per-cell selected flag, so the whole selected
                // row is highlighted. Otherwise view row 0 gets the even colour and row 1 the odd
                // colour.
                c.setBackground(t.isRowSelected(row) ? SELECTED_ROW_BACKGROUND : row % 2 == 0 ? EVEN_ROW_BACKGROUND : ODD_ROW_BACKGROUND);
                // Replaces whatever foreground super chose, so selected rows also keep the dark
                // text.
                c.setForeground(ROW_FOREGROUND);
                return c;
            }
        };
        // Centring applies to every class registered below, including numbers, which would
        // otherwise be right-aligned.
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        // JTable has its own renderers for these classes, which would skip the stripes.
        for (Class<?> type : new Class<?>[]{Object.class, Number.class, Double.class, Float.class, Date.class}) {
            table.setDefaultRenderer(type, renderer);
        }
    }
}
