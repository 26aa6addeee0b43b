package com.bellerel.desktop.pagination;

import java.util.List;

/**
 * One page of rows for a {@link PaginationPanel}. The total is read after each fetch, so a
 * provider may learn it from the fetch itself.
 */
public interface PageDataProvider<T> {

    int getTotalRowCount();

    /**
     * Rows from startIndex (inclusive) to endIndex (exclusive); endIndex - startIndex is the page
     * size. sortColumnIndex is a model column, or -1 when the table is not sorted.
     */
    List<T> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending);

    /**
     * The same page under the provider's wider condition (allCondition); providers without one
     * return the plain page.
     */
    default List<T> fetchPageFiltered(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending, boolean allCondition) {
        return fetchPage(startIndex, endIndex, sortColumnIndex, sortDescending);
    }
}
