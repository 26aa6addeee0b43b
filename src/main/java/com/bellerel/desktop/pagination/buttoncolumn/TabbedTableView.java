package com.bellerel.desktop.pagination.buttoncolumn;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;

/**
 * Tabbed container panel for displaying multiple {@link PaginatedTable} instances
 * in a single composite panel, with a toggle-button tab bar on top and a
 * {@link CardLayout} switching between tables.
 *
 * <p>Each table is identified by a string key and a display label. Exactly one
 * table is visible at a time. An optional callback fires when the active table
 * changes.
 *
 * <p><b>Usage:</b>
 * <pre>
 * TabbedTableView view = new TabbedTableView();
 * view.addTable("products", "Products", productDecorator);
 * view.addTable("orders", "Orders", orderDecorator);
 * view.showTable("products");
 *
 * // Listen for tab changes
 * view.setOnTableChanged(key -&gt; System.out.println("Active: " + key));
 *
 * // Embed in parent
 * parent.add(view.getPanel());
 * </pre>
 *
 * @see PaginatedTable
 */
public class TabbedTableView {

    /** Background color of the tab bar. */
    private static final Color TAB_BAR_BACKGROUND = new Color(40, 55, 62);
    /** Background color of the active tab button. */
    private static final Color ACTIVE_TAB_BACKGROUND = new Color(243, 163, 121);
    /** Foreground (text) color of the active tab button. */
    private static final Color ACTIVE_TAB_FOREGROUND = new Color(31, 30, 30);
    /** Background color of inactive tab buttons. */
    private static final Color INACTIVE_TAB_BACKGROUND = new Color(53, 86, 99);
    /** Foreground (text) color of inactive tab buttons. */
    private static final Color TAB_FOREGROUND = Color.WHITE;

    private final JPanel panel;
    private final JPanel tabBar;
    private final JPanel cardPanel;
    private final CardLayout cardLayout;
    private final ButtonGroup buttonGroup;
    /**
     * Insertion order keeps iteration in updateTabStates and setTabColors matching the order of
     * buttons in the tab bar.
     */
    private final Map<String, TabEntry<?>> tables = new LinkedHashMap<>();

    private String activeKey;
    private Consumer<String> onTableChanged;
    private Color tabBackground = INACTIVE_TAB_BACKGROUND;
    private Color tabForeground = TAB_FOREGROUND;

    /**
     * Creates a new tabbed table view with an empty tab bar and content area.
     */
    public TabbedTableView() {
        panel = new JPanel(new BorderLayout());
        tabBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
        tabBar.setBackground(TAB_BAR_BACKGROUND);
        buttonGroup = new ButtonGroup();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        panel.add(tabBar, BorderLayout.NORTH);
        panel.add(cardPanel, BorderLayout.CENTER);
    }

    /**
     * Registers a table with the tabbed view.
     *
     * <p>If this is the first table added, it is displayed immediately.
     *
     * @param <T>
     *            the row data type
     * @param key
     *            unique identifier for this table
     * @param label
     *            display label shown on the tab button
     * @param decorator
     *            the {@link PaginatedTable} to display
     * @throws IllegalArgumentException
     *             if a table with the same key is already registered
     */
    public <T> void addTable(String key, String label, PaginatedTable<T> decorator) {

        // A duplicate key is rejected before any button or card is added, so the view stays
        // unchanged.
        if (tables.containsKey(key)) {
            throw new IllegalArgumentException("Table key already registered: " + key);
        }

        JToggleButton tab = createTab(key, label);
        // The group makes the tab toggles mutually exclusive.
        buttonGroup.add(tab);
        tabBar.add(tab);

        // The key doubles as the card name that showTable passes to the card layout.
        cardPanel.add(decorator.getContentPanel(), key);
        tables.put(key, new TabEntry<>(key, label, decorator, tab));
        // Only the first table is shown automatically, and showing it also refreshes its data.
        if (tables.size() == 1) {
            showTable(key);
        }
    }

    /**
     * Registers a table and immediately refreshes its data.
     *
     * @param <T>
     *            the row data type
     * @param key
     *            unique identifier for this table
     * @param label
     *            display label shown on the tab button
     * @param decorator
     *            the {@link PaginatedTable} to display
     */
    public <T> void addAndRefreshTable(String key, String label, PaginatedTable<T> decorator) {
        // For the first table, addTable has already refreshed it through showTable, so this is a
        // second reload.
        addTable(key, label, decorator);
        decorator.refresh();
    }

    /**
     * Switches the visible table to the one identified by {@code key}.
     *
     * <p>Refreshes the table's data, updates tab button states, and fires
     * the change callback if set.
     *
     * @param key
     *            the table key to activate
     * @throws IllegalArgumentException
     *             if no table is registered with this key
     */
    public void showTable(String key) {

        // An unknown key throws before activeKey or the visible card changes.
        TabEntry<?> entry = tables.get(key);
        if (entry == null) {
            throw new IllegalArgumentException("Unknown table key: " + key);
        }

        // Must be set before updateTabStates, which compares each entry against it.
        activeKey = key;

        cardLayout.show(cardPanel, key);
        updateTabStates();
        // Every switch reloads the table from page 1 and fires the callback. This includes a click
        // on the tab that is already active.
        entry.decorator.refresh();
        if (onTableChanged != null) {
            onTableChanged.accept(key);
        }
    }

    /**
     * Returns the key of the currently visible table.
     *
     * @return the active table key, or {@code null} if no tables are registered
     */
    public String getActiveKey() {
        return activeKey;
    }

    /**
     * Returns the {@link PaginatedTable} identified by the given key.
     *
     * @param <T>
     *            the row data type
     * @param key
     *            the table key
     * @return the decorator, or {@code null} if not found
     */
    @SuppressWarnings("unchecked")
    public <T> PaginatedTable<T> getPaginatedTable(String key) {
        TabEntry<?> entry = tables.get(key);
        // Unchecked cast: the caller's T must match the row type the decorator was added with.
        // Otherwise a ClassCastException appears later, where rows are used.
        return entry != null ? (PaginatedTable<T>) entry.decorator : null;
    }

    /**
     * Returns the {@link JTable} identified by the given key.
     *
     * @param key
     *            the table key
     * @return the table, or {@code null} if not found
     */
    public JTable getTable(String key) {
        TabEntry<?> entry = tables.get(key);
        return entry != null ? entry.decorator.getTable() : null;
    }

    /**
     * Returns the main panel containing the tab bar and card content area.
     *
     * @return the main content panel
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Returns the tab bar panel for external styling or layout.
     *
     * @return the tab bar panel
     */
    public JPanel getTabBar() {
        return tabBar;
    }

    /**
     * Sets a callback that fires whenever the active table changes.
     *
     * <p>The callback receives the newly activated table's key.
     *
     * @param callback
     *            the callback, or {@code null} to remove it
     */
    public void setOnTableChanged(Consumer<String> callback) {
        this.onTableChanged = callback;
    }

    /**
     * Sets the background color of the tab bar.
     *
     * @param color
     *            the new background color
     */
    public void setTabBarBackground(Color color) {
        tabBar.setBackground(color);
    }

    /**
     * Applies the given colors to all tab buttons, then re-applies the
     * active/inactive tab styling.
     *
     * @param bg
     *            the background color
     * @param fg
     *            the foreground color
     */
    public void setTabColors(Color bg, Color fg) {

        tabBackground = bg;
        tabForeground = fg;
        for (TabEntry<?> entry : tables.values()) {
            entry.tab.setBackground(bg);
            entry.tab.setForeground(fg);
        }
        updateTabStates();
    }

    /**
     * Creates a tab button for the given key and label.
     *
     * @param key
     *            the table key associated with this tab
     * @param label
     *            the display text
     * @return the configured toggle button
     */
    private JToggleButton createTab(String key, String label) {

        JToggleButton tab = new JToggleButton(label);
        tab.setFont(new Font("Arial", Font.BOLD, 16));
        tab.setMargin(new Insets(6, 20, 6, 20));
        tab.setFocusPainted(false);
        tab.setBackground(tabBackground);
        tab.setForeground(tabForeground);
        // The listener captures only the key, so the table is looked up in the map at click time.
        tab.addActionListener(event -> showTable(key));
        return tab;
    }

    /**
     * Updates all tab buttons' visual state (selected, background, foreground)
     * to reflect the current active table.
     */
    private void updateTabStates() {

        for (TabEntry<?> entry : tables.values()) {
            // While activeKey is null, every tab is styled inactive.
            boolean isActive = entry.key.equals(activeKey);
            entry.tab.setSelected(isActive);
            entry.tab.setBackground(isActive ? ACTIVE_TAB_BACKGROUND : tabBackground);
            entry.tab.setForeground(isActive ? ACTIVE_TAB_FOREGROUND : tabForeground);
        }
    }

    /**
     * Holds metadata for a registered table tab.
     *
     * @param <T>
     *            the row type of the associated decorator
     */
    private static class TabEntry<T> {

        /** Unique table key. */
        final String key;
        /** Display label on the tab button. */
        final String label;
        /** The PaginatedTable decorator for this tab. */
        final PaginatedTable<T> decorator;
        /** The tab button in the tab bar. */
        final JToggleButton tab;

        TabEntry(String key, String label, PaginatedTable<T> decorator, JToggleButton tab) {
            this.key = key;
            this.label = label;
            this.decorator = decorator;
            this.tab = tab;
        }
    }
}
