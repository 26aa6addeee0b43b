package com.bellerel.desktop.pagination;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Pages rows held in memory. Given a table model, it also sorts by the model's column values;
 * given a list, the list is read at each fetch, so changes to it show on the next refresh.
 */
public class ListDataProvider<T> implements PageDataProvider<T> {

    private final ObjectTableModel<T> model;
    private List<T> rows;

    public ListDataProvider(List<T> rows) {
        this.model = null;
        this.rows = rows;
    }

    public ListDataProvider(ObjectTableModel<T> model) {
        this.model = model;
        this.rows = new ArrayList<>();
    }

    /**
     * The rows to page from now on (a model-backed provider starts empty).
     */
    public void setRows(List<T> rows) {
        this.rows = rows == null ? new ArrayList<>() : rows;
    }

    /**
     * The rows that count for the total and the pages.
     */
    protected List<T> getMatchingRows() {
        return rows;
    }

    protected ObjectTableModel<T> getModel() {
        return model;
    }

    @Override
    public int getTotalRowCount() {
        return getMatchingRows().size();
    }

    @Override
    public List<T> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending) {
        List<T> matching = new ArrayList<>(getMatchingRows());
        if (model != null && sortColumnIndex >= 0) {
            Comparator<T> order = (a, b) -> compareValues(model.getColumnValue(a, sortColumnIndex),
                    model.getColumnValue(b, sortColumnIndex));
            matching.sort(sortDescending ? order.reversed() : order);
        }
        int from = Math.min(startIndex, matching.size());
        return new ArrayList<>(matching.subList(from, Math.min(endIndex, matching.size())));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && (a.getClass().isInstance(b) || b.getClass().isInstance(a))) {
            return ((Comparable) a).compareTo(b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
