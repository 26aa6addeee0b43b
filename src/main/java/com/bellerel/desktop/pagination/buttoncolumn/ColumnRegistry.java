package com.bellerel.desktop.pagination.buttoncolumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The columns a {@link ColumnTableModel} can show, by id, and which of them are shown.
 */
public class ColumnRegistry<T> {

    private final Map<String, ColumnDefinition<T>> columns = new LinkedHashMap<>();

    @SafeVarargs
    public final void register(ColumnDefinition<T>... definitions) {
        for (ColumnDefinition<T> definition : definitions) {
            columns.put(definition.getId(), definition);
        }
    }

    public ColumnDefinition<T> getColumn(String id) {
        return columns.get(id);
    }

    /**
     * All columns in their display order: by order, with the LAST-positioned ones at the end.
     */
    public List<ColumnDefinition<T>> getColumns() {
        List<ColumnDefinition<T>> sorted = new ArrayList<>(columns.values());
        sorted.sort(Comparator.comparing((ColumnDefinition<T> c) -> c.getPosition() == ColumnDefinition.Position.LAST)
                .thenComparingInt(ColumnDefinition::getOrder));
        return Collections.unmodifiableList(sorted);
    }

    public List<ColumnDefinition<T>> getVisibleColumns() {
        return getColumns().stream().filter(ColumnDefinition::isVisible).collect(Collectors.toList());
    }

    /**
     * Shows the data columns whose ids are given and hides the other data columns; button columns
     * stay as they are.
     */
    public void setVisibleColumns(Collection<String> ids) {
        for (ColumnDefinition<T> column : columns.values()) {
            if (!column.isButtonColumn()) {
                column.setVisible(ids.contains(column.getId()));
            }
        }
    }
}
