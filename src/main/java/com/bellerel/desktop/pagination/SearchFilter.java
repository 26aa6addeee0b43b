package com.bellerel.desktop.pagination;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Pages the rows in which any column of the table model contains the search text (ignoring
 * case); an empty text keeps all rows.
 */
public class SearchFilter<T> extends ListDataProvider<T> {

    private String searchText = "";

    public SearchFilter(ObjectTableModel<T> model) {
        super(model);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText == null ? "" : searchText.trim().toLowerCase(Locale.ROOT);
    }

    @Override
    protected List<T> getMatchingRows() {
        List<T> rows = super.getMatchingRows();
        if (searchText.isEmpty()) {
            return rows;
        }
        ObjectTableModel<T> model = getModel();
        return rows.stream()
                .filter(row -> IntStream.range(0, model.getColumnCount())
                        .mapToObj(col -> model.getColumnValue(row, col))
                        .anyMatch(value -> value != null && value.toString().toLowerCase(Locale.ROOT).contains(searchText)))
                .collect(Collectors.toList());
    }
}
