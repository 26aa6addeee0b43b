/*
 * Shows a table cell's full text in a read-only, word-wrapped dialog titled with the column name
 * when editing starts, then ends the edit so the table keeps its old value. Editing starts on a
 * double click or on any trigger that is not a mouse event. The returned editor component is only
 * a label, and the dialog opens on a later pass of the event thread.
 */
package com.bellerel.desktop.pagination;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Opening a description cell (a double click) shows its whole text, wrapped, in a dialog; the
 * value is not changed.
 */
public class DescriptionCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * This value is set on each edit start and handed back as the edit result, so the model gets
     * back exactly what it had.
     */
    private Object value;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
        String text = value == null ? "" : value.toString();
        // This work is deferred until the table has installed the label, and the modal dialog then
        // blocks until closed, with editing stopped only afterwards.
        SwingUtilities.invokeLater(() -> {
            JTextArea area = new JTextArea(text);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            area.setEditable(false);
            area.setFont(table.getFont());
            JScrollPane scroll = new JScrollPane(area);
            scroll.setPreferredSize(new Dimension(500, 250));
            JOptionPane.showMessageDialog(table, scroll, table.getColumnName(column), JOptionPane.PLAIN_MESSAGE);
            stopCellEditing();
        });
        return new JLabel(text);
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        // A single click returns false so it only selects the row, while a null or non-mouse event
        // always opens the dialog.
        return !(event instanceof MouseEvent) || ((MouseEvent) event).getClickCount() >= 2;
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }
}
