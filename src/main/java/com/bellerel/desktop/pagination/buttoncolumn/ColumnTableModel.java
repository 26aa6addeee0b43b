/*
 * Cell values come from applying the active column's value function to the row at that index;
 * column names and types come from the same definitions. activeColumns is a snapshot of the
 * registry's visible columns, taken at construction and on rebuildColumns, so visibility changes
 * stay unseen until rebuildColumns is called. Neither rebuildColumns nor setRows fires a table
 * event.
 */
package com.bellerel.desktop.pagination.buttoncolumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose columns are the visible columns of a {@link ColumnRegistry}; after the
 * registry changes, {@link #rebuildColumns()} takes the new set.
 */
public class ColumnTableModel<T> extends AbstractTableModel {

    private final ColumnRegistry<T> registry;
    private List<ColumnDefinition<T>> activeColumns;
    /**
     * Never null, because setRows replaces null with an empty list.
     */
    private List<T> rows = new ArrayList<>();

    public ColumnTableModel(ColumnRegistry<T> registry) {
        this.registry = registry;
        this.activeColumns = registry.getVisibleColumns();
    }

    public ColumnRegistry<T> getRegistry() {
        return registry;
    }

    public void rebuildColumns() {
        activeColumns = registry.getVisibleColumns();
    }

    public List<ColumnDefinition<T>> getActiveColumns() {
        return activeColumns;
    }

    /**
     * Column indexes are model indexes into activeColumns, not view indexes after the user moves
     * columns.
     */
    public String getColumnId(int column) {
        return activeColumns.get(column).getId();
    }

    public void setRows(List<T> rows) {
        this.rows = rows == null ? new ArrayList<>() : rows;
    }

    public T getRow(int row) {
        return rows.get(row);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return activeColumns.size();
    }

    @Override
    public String getColumnName(int column) {
        return activeColumns.get(column).getTitle();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return activeColumns.get(column).getType();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return activeColumns.get(column).getValue(rows.get(row));
    }

    /**
     * Only button cells are editable, so that their editor receives the click.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // A data column always returns false here, whatever the row.
        return activeColumns.get(column).isButtonColumn();
    }
}
