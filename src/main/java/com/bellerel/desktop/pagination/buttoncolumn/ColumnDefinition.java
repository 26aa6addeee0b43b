/*
 * Holds a column's fixed settings (id, title, value function, button actions, sortability, order,
 * position, type) and its changeable ones (visibility and three widths), all copied from a
 * Builder. of makes a data column with no buttons. button makes a column whose cell value is the
 * label and whose single ButtonAction runs the given consumer. A column is a button column exactly
 * when its action list is non-empty. ColumnRegistry and ColumnTableModel both use that test: the
 * registry to decide which columns setVisibleColumns may hide, the table model to decide which
 * cells are editable.
 */
package com.bellerel.desktop.pagination.buttoncolumn;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * One column of a {@link ColumnTableModel}: an id, a title and how the cell value comes from the
 * row, or, for a button column, the buttons it shows. Built with {@link #of} or {@link #button}.
 */
public class ColumnDefinition<T> {

    /**
     * Where a column stands regardless of its order: LAST puts it after all others.
     */
    public enum Position {
        /**
         * The only constant; a column whose position is null is placed by order alone.
         */
        LAST
    }

    private final String id;
    private final String title;
    private final Function<T, ?> valueFunction;
    private final List<ButtonAction<T>> buttonActions;
    private final boolean sortable;
    /**
     * Sort key within a position group; ColumnRegistry sorts ascending, and equal orders keep
     * registration order because List.sort is stable.
     */
    private final int order;
    private final Position position;
    private final Class<?> type;
    /**
     * Left mutable; ColumnRegistry.setVisibleColumns changes it on the same definition object that
     * the table model holds.
     */
    private boolean visible;
    private int preferredWidth;
    private int minWidth;
    private int maxWidth;

    private ColumnDefinition(Builder<T> builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.valueFunction = builder.valueFunction;
        this.buttonActions = builder.buttonActions;
        this.sortable = builder.sortable;
        this.visible = builder.visible;
        this.order = builder.order;
        this.position = builder.position;
        this.type = builder.type;
        this.preferredWidth = builder.preferredWidth;
        this.minWidth = builder.minWidth;
        this.maxWidth = builder.maxWidth;
    }

    public static <T> Builder<T> of(String id, String title, Function<T, ?> valueFunction) {
        // List.of() gives an empty action list, and that empty list is what marks a data column.
        return new Builder<>(id, title, valueFunction, List.of());
    }

    /**
     * A column with one button labelled label that runs action on the row.
     */
    public static <T> Builder<T> button(String id, String title, String label, Consumer<T> action) {
        // The value function returns the label for every row, so the cell holds the label text,
        // and the one-element action list makes isButtonColumn true.
        return new Builder<T>(id, title, row -> label, List.of(ButtonAction.of(label, action).build()));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Object getValue(T row) {
        // Nothing is cached; each call applies the function to the row again.
        return valueFunction.apply(row);
    }

    public boolean isButtonColumn() {
        return !buttonActions.isEmpty();
    }

    public List<ButtonAction<T>> getButtonActions() {
        return buttonActions;
    }

    public boolean isSortable() {
        return sortable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOrder() {
        return order;
    }

    public Position getPosition() {
        return position;
    }

    public Class<?> getType() {
        return type;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Widths left unset are 0 (preferred, minimum) and Integer.MAX_VALUE (maximum).
     */
    public static class Builder<T> {

        private final String id;
        private final String title;
        private final Function<T, ?> valueFunction;
        private final List<ButtonAction<T>> buttonActions;
        private boolean sortable = true;
        private boolean visible = true;
        /**
         * Integer.MAX_VALUE unless set, so columns with no order follow every column that has one
         * in the same position group.
         */
        private int order = Integer.MAX_VALUE;
        /**
         * Null unless set; only LAST moves a column to the end.
         */
        private Position position;
        /**
         * Object.class unless set; ColumnTableModel reports it as the column class, which JTable
         * uses to choose a default renderer.
         */
        private Class<?> type = Object.class;
        private int preferredWidth;
        private int minWidth;
        private int maxWidth = Integer.MAX_VALUE;

        private Builder(String id, String title, Function<T, ?> valueFunction, List<ButtonAction<T>> buttonActions) {
            this.id = id;
            this.title = title;
            this.valueFunction = valueFunction;
            this.buttonActions = buttonActions;
        }

        public Builder<T> sortable(boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        public Builder<T> visible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder<T> order(int order) {
            this.order = order;
            return this;
        }

        public Builder<T> position(Position position) {
            this.position = position;
            return this;
        }

        public Builder<T> type(Class<?> type) {
            this.type = type;
            return this;
        }

        public Builder<T> preferredWidth(int width) {
            this.preferredWidth = width;
            return this;
        }

        public Builder<T> minWidth(int width) {
            this.minWidth = width;
            return this;
        }

        public Builder<T> maxWidth(int width) {
            this.maxWidth = width;
            return this;
        }

        public ColumnDefinition<T> build() {
            return new ColumnDefinition<>(this);
        }
    }
}
