package com.bellerel.desktop.pagination;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a list of objects: each row is one object, and subclasses give the value of
 * each column from it.
 */
public abstract class ObjectTableModel<T> extends AbstractTableModel {

    private List<T> objectRows = new ArrayList<>();

    public abstract Object getColumnValue(T row, int columnIndex);

    /**
     * The header tooltip of a column; null shows none.
     */
    public String getColumnTooltip(int columnIndex) {
        return null;
    }

    /**
     * The backend's name of a column, sent as the sort property; null when the column has none.
     */
    public String getDbColumnName(int columnIndex) {
        return null;
    }

    public List<T> getObjectRows() {
        return objectRows;
    }

    /**
     * Replaces the rows; null leaves the table empty. Callers fire the change themselves.
     */
    public void setObjectRows(List<T> objectRows) {
        this.objectRows = objectRows == null ? new ArrayList<>() : objectRows;
    }

    @Override
    public int getRowCount() {
        return objectRows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return getColumnValue(objectRows.get(rowIndex), columnIndex);
    }
}
