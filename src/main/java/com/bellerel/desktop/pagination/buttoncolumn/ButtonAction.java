/*
 * Immutable description of one table-column button: its label, the callback that receives the row
 * object, its colours and its tooltip. Instances come only from the builder returned by of, which
 * fixes the label and action and lets colours and tooltip be chained before build. Foreground
 * defaults to white and background to null; the button column renderer and editor substitute their
 * own dark background when it is null.
 */
package com.bellerel.desktop.pagination.buttoncolumn;

import java.awt.Color;
import java.util.function.Consumer;

public class ButtonAction<T> {

    private final String label;
    private final Consumer<T> action;
    private final Color background;
    private final Color foreground;
    private final String tooltip;

    /**
     * Values are copied from the builder once, so later builder calls do not change an already
     * built action.
     */
    private ButtonAction(ButtonActionBuilder<T> builder) {
        this.label = builder.label;
        this.action = builder.action;
        this.background = builder.background;
        this.foreground = builder.foreground;
        this.tooltip = builder.tooltip;
    }

    public String getLabel() {
        return label;
    }

    public Consumer<T> getAction() {
        return action;
    }

    public Color getBackground() {
        return background;
    }

    public Color getForeground() {
        return foreground;
    }

    public String getTooltip() {
        return tooltip;
    }

    public static <T> ButtonActionBuilder<T> of(String label, Consumer<T> action) {
        return new ButtonActionBuilder<>(label, action);
    }

    public static class ButtonActionBuilder<T> {

        private final String label;
        private final Consumer<T> action;
        private Color background = null;
        private Color foreground = Color.WHITE;
        private String tooltip;

        private ButtonActionBuilder(String label, Consumer<T> action) {
            this.label = label;
            this.action = action;
        }

        public ButtonActionBuilder<T> background(Color c) {
            this.background = c;
            return this;
        }

        public ButtonActionBuilder<T> foreground(Color c) {
            this.foreground = c;
            return this;
        }

        public ButtonActionBuilder<T> tooltip(String t) {
            this.tooltip = t;
            return this;
        }

        public ButtonAction<T> build() {
            return new ButtonAction<>(this);
        }
    }
}
