/*
 * Cell editor that shows a row's action buttons as clickable JButtons in a panel.
 * getTableCellEditorComponent records which model row is being edited; a click captures that row,
 * ends editing, then runs the matching action on a later event-dispatch turn. The buttons are
 * built once in the constructor from the column definition's actions with the same styling as the
 * renderer, so their labels and colours are fixed at construction.
 */
package com.bellerel.desktop.pagination.buttoncolumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class ButtonColumnEditor<T> extends AbstractCellEditor implements TableCellEditor {

    private static final Color SELECTED_ROW_BACKGROUND = new Color(243, 163, 121);
    private static final Color BUTTON_BACKGROUND = new Color(53, 86, 99);
    private static final Color BUTTON_FOREGROUND = Color.WHITE;

    private final JPanel panel;
    private final List<JButton> buttons;
    private final ColumnDefinition<T> columnDef;
    private final ColumnTableModel<T> tableModel;
    private T currentRow;

    public ButtonColumnEditor(ColumnTableModel<T> tableModel, ColumnDefinition<T> columnDef) {
        this.tableModel = tableModel;
        this.columnDef = columnDef;
        this.panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
        this.panel.setOpaque(true);

        List<ButtonAction<T>> actions = columnDef.getButtonActions();
        this.buttons = new ArrayList<>(actions.size());

        for (int i = 0; i < actions.size(); i++) {
            final ButtonAction<T> action = actions.get(i);
            JButton btn = new JButton(action.getLabel());
            btn.setMargin(new Insets(2, 8, 2, 8));
            btn.setFocusPainted(false);
            btn.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
            btn.setBackground(action.getBackground() != null ? action.getBackground() : BUTTON_BACKGROUND);
            btn.setForeground(action.getForeground() != null ? action.getForeground() : BUTTON_FOREGROUND);
            if (action.getTooltip() != null) {
                btn.setToolTipText(action.getTooltip());
            }
            final int actionIndex = i;
            // The row is copied before fireEditingStopped, and the action is queued with
            // invokeLater, so the table leaves edit mode first and the action still receives the
            // row it was clicked on.
            btn.addActionListener(e -> {
                T row = currentRow;
                fireEditingStopped();
                if (row != null) {
                    SwingUtilities.invokeLater(() -> {
                        columnDef.getButtonActions().get(actionIndex).getAction().accept(row);
                    });
                }
            });
            buttons.add(btn);
            this.panel.add(btn);
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The view row is converted to a model row so that sorting or filtering does not hand the
        // action the wrong object.
        int modelRow = table.convertRowIndexToModel(row);
        this.currentRow = tableModel.getRow(modelRow);
        // The editor always uses the selected-row colour, because it is shown only for the row
        // being clicked.
        panel.setBackground(SELECTED_ROW_BACKGROUND);
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        // JTable passes this value to setValueAt when editing stops; the button's work is done by
        // its action, not by this value.
        return "";
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Any event, including a single click, starts editing, so the first click already reaches
        // the real buttons.
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }
}
