package com.bellerel.desktop.pagination;

import java.util.List;

/**
 * The rows of a paged table: the total count and one page of them.
 */
public interface PageDataProvider<T> {

    int getTotalRowCount();

    /**
     * The rows from startIndex up to, not including, endIndex, sorted by the column at
     * sortColumnIndex (-1 for none).
     */
    List<T> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending);
}
