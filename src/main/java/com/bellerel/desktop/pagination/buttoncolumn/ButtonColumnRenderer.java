/*
 * Renderer that paints a row's action buttons as a panel of non-interactive JButtons styled like
 * the editor's, with the panel background following selection and alternating row colours. The
 * same panel instance serves every cell, so each call clears it and rebuilds one button per action
 * from the column definition.
 */
package com.bellerel.desktop.pagination.buttoncolumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ButtonColumnRenderer<T> extends JPanel implements TableCellRenderer {

    private static final Color EVEN_ROW_BACKGROUND = new Color(164, 188, 199);
    private static final Color ODD_ROW_BACKGROUND = new Color(113, 143, 156);
    private static final Color SELECTED_ROW_BACKGROUND = new Color(243, 163, 121);
    private static final Color BUTTON_BACKGROUND = new Color(53, 86, 99);
    private static final Color BUTTON_FOREGROUND = Color.WHITE;

    private final ColumnDefinition<T> columnDef;

    public ButtonColumnRenderer(ColumnDefinition<T> columnDef) {
        this.columnDef = columnDef;
        this.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 2));
        this.setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Clearing is needed because the single panel is reused for every cell; without it,
        // buttons from earlier cells would pile up.
        removeAll();
        List<ButtonAction<T>> actions = columnDef.getButtonActions();
        for (ButtonAction<T> action : actions) {
            JButton btn = new JButton(action.getLabel());
            btn.setMargin(new Insets(2, 8, 2, 8));
            btn.setFocusPainted(false);
            btn.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
            btn.setBackground(action.getBackground() != null ? action.getBackground() : BUTTON_BACKGROUND);
            btn.setForeground(action.getForeground() != null ? action.getForeground() : BUTTON_FOREGROUND);
            if (action.getTooltip() != null) {
                btn.setToolTipText(action.getTooltip());
            }
            this.add(btn);
        }

        if (table.isRowSelected(row)) {
            setBackground(SELECTED_ROW_BACKGROUND);
        } else {
            // Striping uses the view row index: rows 0, 2, 4 get the lighter even colour and rows
            // 1, 3, 5 get the darker odd colour.
            setBackground(row % 2 == 0 ? EVEN_ROW_BACKGROUND : ODD_ROW_BACKGROUND);
        }
        return this;
    }
}
