/*
 * Builds a paged view around a JTable whose model is an ObjectTableModel, with a bar of four
 * navigation buttons, a page label and a page-size combo under the scrolled table. Every button,
 * page-size change and refresh goes through loadPage. loadPage reads the table's first active sort
 * key, asks the provider for the page's row range, reads the total, and falls back to the last
 * page when the requested one is past the end. Rows and bar state are applied on the event
 * dispatch thread, while the fetch runs on whichever thread called.
 */
package com.bellerel.desktop.pagination;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * Pages a table whose model is an {@link ObjectTableModel}: the content panel holds the table
 * and a bar with first, previous, next and last page, the page number and total, and the page
 * size. Each page is fetched from a {@link PageDataProvider}; the total is read after the fetch.
 */
public class PaginationPanel<T> {

    private static final Color BAR_BACKGROUND = new Color(40, 55, 62);
    private static final Color BUTTON_BACKGROUND = new Color(53, 86, 99);
    private static final Font BAR_FONT = new Font("Arial", Font.BOLD, 16);

    private final JTable table;
    private final ObjectTableModel<T> model;
    private final PageDataProvider<T> provider;
    private final JPanel contentPanel = new JPanel(new BorderLayout());
    private final JLabel pageLabel = new JLabel();
    private final JButton firstButton = barButton("|<");
    private final JButton previousButton = barButton("<");
    private final JButton nextButton = barButton(">");
    private final JButton lastButton = barButton(">|");
    private final JComboBox<Integer> pageSizeCombo = new JComboBox<>();

    /**
     * Volatile because loadPage may run on any thread, while the display task and the listeners
     * read these fields on the event dispatch thread.
     */
    private volatile int pageSize;
    /**
     * One-based; loadPage keeps it between 1 and the page count.
     */
    private volatile int currentPage = 1;
    private volatile int totalRows;

    /**
     * Decorates the table and loads the first page on the calling thread.
     */
    public static <T> PaginationPanel<T> create(JTable table, PageDataProvider<T> provider, int[] pageSizes, int pageSize) {
        PaginationPanel<T> panel = new PaginationPanel<>(table, provider, pageSizes, pageSize);
        panel.refresh();
        return panel;
    }

    /**
     * As {@link #create(JTable, PageDataProvider, int[], int)}, with the header and row font sizes
     * and the row height set on the table.
     */
    public static <T> PaginationPanel<T> create(JTable table, PageDataProvider<T> provider, int[] pageSizes, int pageSize,
            int headerFontSize, int rowFontSize, int rowHeight) {
        JTableHeader header = table.getTableHeader();
        // deriveFont keeps the current face and style and changes only the size.
        header.setFont(header.getFont().deriveFont((float) headerFontSize));
        table.setFont(table.getFont().deriveFont((float) rowFontSize));
        table.setRowHeight(rowHeight);
        return create(table, provider, pageSizes, pageSize);
    }

    @SuppressWarnings("unchecked")
    private PaginationPanel(JTable table, PageDataProvider<T> provider, int[] pageSizes, int pageSize) {
        // Checked first because every page is written through ObjectTableModel.setObjectRows; any
        // other model fails at once.
        if (!(table.getModel() instanceof ObjectTableModel)) {
            throw new IllegalArgumentException("The table's model must be an ObjectTableModel");
        }
        this.table = table;
        this.model = (ObjectTableModel<T>) table.getModel();
        this.provider = provider;
        this.pageSize = pageSize;

        firstButton.addActionListener(e -> loadPage(1));
        // On page 1 this asks for page 0, which loadPage raises to 1, although the bar disables
        // the button there anyway.
        previousButton.addActionListener(e -> loadPage(currentPage - 1));
        nextButton.addActionListener(e -> loadPage(currentPage + 1));
        // Uses the total from the last load; if the data has shrunk since, loadPage falls back to
        // the new last page.
        lastButton.addActionListener(e -> loadPage(getPageCount()));

        for (int size : pageSizes) {
            pageSizeCombo.addItem(size);
        }
        // Selected before the action listener is added, so the initial selection does not start a
        // load.
        pageSizeCombo.setSelectedItem(pageSize);
        pageSizeCombo.setFont(BAR_FONT);
        // The first row shown stays on screen: row 50 at size 25 is on page 3, at size 10 on page 6.
        pageSizeCombo.addActionListener(e -> {
            // Must use the old page size, so it is read before the next line replaces it.
            int firstRow = (currentPage - 1) * this.pageSize;
            this.pageSize = (Integer) pageSizeCombo.getSelectedItem();
            loadPage(firstRow / this.pageSize + 1);
        });

        pageLabel.setFont(BAR_FONT);
        pageLabel.setForeground(Color.WHITE);
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 4));
        bar.setBackground(BAR_BACKGROUND);
        bar.add(firstButton);
        bar.add(previousButton);
        bar.add(pageLabel);
        bar.add(nextButton);
        bar.add(lastButton);
        bar.add(pageSizeCombo);

        table.getTableHeader().addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int column = table.columnAtPoint(e.getPoint());
                // The view column is converted to a model index, so moved columns still show their
                // own tooltip; outside any column the tooltip is cleared.
                table.getTableHeader().setToolTipText(column < 0 ? null : model.getColumnTooltip(table.convertColumnIndexToModel(column)));
            }
        });

        contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        contentPanel.add(bar, BorderLayout.SOUTH);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public JTable getTable() {
        return table;
    }

    public ObjectTableModel<T> getObjectTableModel() {
        return model;
    }

    /**
     * Fetches the current page again, on the calling thread; when the total has shrunk below it,
     * the last page is shown instead.
     */
    public void refresh() {
        loadPage(currentPage);
    }

    private void loadPage(int page) {
        // -1 and ascending are what providers take as unsorted, used when there is no sorter or
        // every key is UNSORTED.
        int sortColumn = -1;
        boolean descending = false;
        RowSorter<?> sorter = table.getRowSorter();
        if (sorter != null) {
            // Only the first key that actually sorts is passed on, and any further keys are
            // dropped.
            for (RowSorter.SortKey key : sorter.getSortKeys()) {
                if (key.getSortOrder() != SortOrder.UNSORTED) {
                    sortColumn = key.getColumn();
                    descending = key.getSortOrder() == SortOrder.DESCENDING;
                    break;
                }
            }
        }
        // Page numbers below 1 become 1 before anything is fetched.
        int target = Math.max(1, page);
        List<T> rows = fetch(target, sortColumn, descending);
        // The total is read only after the fetch, since providers learn it from the response.
        totalRows = provider.getTotalRowCount();
        // With page 5 at size 10 and only 32 rows left there are 4 pages, so page 4 is fetched in
        // a second provider call.
        if (target > getPageCount()) {
            target = getPageCount();
            rows = fetch(target, sortColumn, descending);
            totalRows = provider.getTotalRowCount();
        }
        currentPage = target;
        // An effectively final copy for the lambda, because rows may have been reassigned above.
        List<T> pageRows = rows;
        // The task reads currentPage and totalRows when it runs, not when it is built.
        Runnable show = () -> {
            model.setObjectRows(pageRows);
            model.fireTableDataChanged();
            int pages = getPageCount();
            pageLabel.setText(currentPage + " / " + pages + "  (" + totalRows + ")");
            firstButton.setEnabled(currentPage > 1);
            previousButton.setEnabled(currentPage > 1);
            nextButton.setEnabled(currentPage < pages);
            lastButton.setEnabled(currentPage < pages);
        };
        // On the event dispatch thread the table updates before loadPage returns; from any other
        // thread the update is queued.
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    private List<T> fetch(int page, int sortColumn, boolean descending) {
        // Page 3 at size 25 asks for rows 50 up to 75, the end excluded.
        int start = (page - 1) * pageSize;
        return provider.fetchPage(start, start + pageSize, sortColumn, descending);
    }

    private int getPageCount() {
        // Ceiling division with a minimum of 1: 0 rows give 1 page, and 26 rows at size 25 give 2.
        return Math.max(1, (totalRows + pageSize - 1) / pageSize);
    }

    /**
     * Every navigation button is built here so they share the bar's font, colours and size.
     */
    private static JButton barButton(String text) {
        JButton button = new JButton(text);
        button.setFont(BAR_FONT);
        button.setBackground(BUTTON_BACKGROUND);
        button.setForeground(Color.WHITE);
        button.setFocusPainted(false);
        button.setPreferredSize(new Dimension(56, 36));
        return button;
    }
}
