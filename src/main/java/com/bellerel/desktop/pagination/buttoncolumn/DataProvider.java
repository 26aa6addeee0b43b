package com.bellerel.desktop.pagination.buttoncolumn;

import java.util.List;

/**
 * Rows for a {@link PaginatedTable}; sortId is a column id, or null when unsorted.
 */
public interface DataProvider<T> {

    int getTotalRowCount();

    /**
     * Rows from start (inclusive) to endExclusive.
     */
    List<T> getRows(int start, int endExclusive, String sortId, boolean descending);

    List<T> getAllRows(String sortId, boolean descending);
}
