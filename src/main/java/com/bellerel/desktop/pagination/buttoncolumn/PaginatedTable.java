package com.bellerel.desktop.pagination.buttoncolumn;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.locale.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Pagination and UI decorator for a {@link JTable} with a
 * {@link ColumnTableModel}.
 *
 * <p>This class adds the following capabilities to a plain {@link JTable}:
 * <ul>
 * <li>Pagination through a {@link DataProvider} with configurable page sizes</li>
 * <li>A toolbar with navigation buttons, page size selector, column chooser,
 * refresh, and "show all" controls</li>
 * <li>Themed cell rendering: alternating row colors, selection highlighting,
 * styled headers</li>
 * <li>Automatic cell renderer/editor wiring for button columns
 * ({@link ButtonColumnRenderer} and {@link ButtonColumnEditor})</li>
 * <li>Replacing the displayed rows via {@link #updateRows(List, int)}</li>
 * </ul>
 *
 * <p>Callers receive the {@link #getContentPanel()} (a {@link JPanel}
 * containing the toolbar and scroll pane) and can embed it in any window
 * or panel layout.
 *
 * <p><b>Usage:</b>
 *
 * <pre>
 * ColumnTableModel&lt;MyData&gt; model = new ColumnTableModel&lt;&gt;(registry);
 * JTable table = new JTable(model);
 * PaginatedTable&lt;MyData&gt; decorator = PaginatedTable.create(
 *         table, dataProvider, new int[]{10, 25, 50, 100}, 25,
 *         14, 14, 30);
 *
 * // Embed in a parent panel
 * parent.add(decorator.getContentPanel(), BorderLayout.CENTER);
 *
 * // Reload data from the first page
 * decorator.refresh();
 *
 * // Update with filtered data
 * decorator.updateRows(filteredRows, filteredTotalCount);
 * </pre>
 *
 * @param <T>
 *            the row data type, matching the {@link ColumnTableModel}
 *
 * @see TabbedTableView
 * @see ColumnChooserDialog
 */
public class PaginatedTable<T> {

	// ── Color palette ─────────────────────────────────────────────────────

	/** Background color of the table body. */
	private static final Color BACKGROUND_COLOR = new Color(84, 113, 126);
	/** Background color of the table header. */
	private static final Color HEADER_BACKGROUND = new Color(55, 65, 71);
	/** Foreground (text) color of the table header. */
	private static final Color HEADER_FOREGROUND = Color.ORANGE;
	/** Background color for even-numbered rows. */
	private static final Color EVEN_ROW_BACKGROUND = new Color(164, 188, 199);
	/** Background color for odd-numbered rows. */
	private static final Color ODD_ROW_BACKGROUND = new Color(113, 143, 156);
	/** Text color for all row cells. */
	private static final Color ROW_FOREGROUND = new Color(31, 30, 30);
	/** Background color for the selected row. */
	private static final Color SELECTED_ROW_BACKGROUND = new Color(243, 163, 121);
	/** Background color of the toolbar. */
	private static final Color TOOLBAR_BACKGROUND = new Color(40, 55, 62);
	/** Background color of the content panel. */
	private static final Color PANEL_BACKGROUND = new Color(84, 113, 126);
	/** Background color of toolbar buttons. */
	private static final Color BUTTON_BACKGROUND = new Color(53, 86, 99);
	/** Foreground color of toolbar buttons. */
	private static final Color BUTTON_FOREGROUND = Color.WHITE;

	// ── Default configuration values ──────────────────────────────────────

	/** Font used for toolbar buttons. */
	private static final Font BUTTON_FONT = new Font("Arial", Font.BOLD, 16);
	/** Margin inside toolbar buttons. */
	private static final Insets BUTTON_MARGIN = new Insets(1, 3, 1, 3);
	/** Fixed size of toolbar buttons. */
	private static final Dimension BUTTON_SIZE = new Dimension(50, 36);
	/** Default row height in pixels. */
	private static final int DEFAULT_ROW_HEIGHT = 30;
	/** Default header height in pixels. */
	private static final int DEFAULT_HEADER_HEIGHT = 60;
	/** Default header font size. */
	private static final int DEFAULT_HEADER_FONT_SIZE = 14;
	/** Default row font size. */
	private static final int DEFAULT_ROW_FONT_SIZE = 14;

	// ── Fields ─────────────────────────────────────────────────────────────

	private final JTable table;
	private final ColumnTableModel<T> model;

	private DataProvider<T> dataProvider;
	private int[] pageSizes;

	private JPanel contentPanel;
	private JPanel toolbar;
	private JPanel pageButtonsPanel;
	private JLabel statusLabel;
	private JScrollPane scrollPane;
	private boolean relayoutScheduled = false;

	private int pageSize;
	private int currentPage = 1;
	private boolean showAllRecords = false;
	private int rowFontSize;
	private int headerFontSize;
	private int rowHeight;
	private int headerHeight;
	private boolean listenersInstalled = false;
	private boolean userResizedColumns = false;
	private boolean adjustingColumns = false;

	/**
	 * Creates a new {@code PaginatedTable} with default font sizes and row height.
	 *
	 * @param <T>
	 *            the row data type
	 * @param table
	 *            the table to decorate
	 * @param dp
	 *            the data provider used for pagination
	 * @param pageSizes
	 *            array of available page sizes
	 * @param pageSize
	 *            the default initial page size
	 * @return a new decorator instance
	 */
	public static <T> PaginatedTable<T> create(JTable table, DataProvider<T> dp, int[] pageSizes, int pageSize) {
		return create(table, dp, pageSizes, pageSize, DEFAULT_HEADER_FONT_SIZE, DEFAULT_ROW_FONT_SIZE,
				DEFAULT_ROW_HEIGHT);
	}

	/**
	 * Creates a new {@code PaginatedTable} with custom font sizes and row height.
	 *
	 * @param <T>
	 *            the row data type
	 * @param table
	 *            the table to decorate
	 * @param dp
	 *            the data provider used for pagination
	 * @param pageSizes
	 *            array of available page sizes
	 * @param defaultPageSize
	 *            the default initial page size
	 * @param headerFontSize
	 *            header font size in points
	 * @param rowFontSize
	 *            row font size in points
	 * @param rowHeight
	 *            row height in pixels
	 * @return a new decorator instance
	 */
	public static <T> PaginatedTable<T> create(JTable table, DataProvider<T> dp, int[] pageSizes, int defaultPageSize,
			int headerFontSize, int rowFontSize, int rowHeight) {

		PaginatedTable<T> paginated = new PaginatedTable<>(table, dp, pageSizes, defaultPageSize, headerFontSize,
				rowFontSize, rowHeight);
		paginated.initialize();
		return paginated;
	}

	// ── Construction ───────────────────────────────────────────────────────

	/**
	 * Private constructor. Use {@link #create} instead.
	 *
	 * @param table
	 *            the table to decorate
	 * @param dp
	 *            the data provider
	 * @param pageSizes
	 *            array of available page sizes
	 * @param pageSize
	 *            initial page size
	 * @param headerFontSize
	 *            header font size
	 * @param rowFontSize
	 *            row font size
	 * @param rowHeight
	 *            row height in pixels
	 */
	private PaginatedTable(JTable table, DataProvider<T> dp, int[] pageSizes, int pageSize, int headerFontSize,
			int rowFontSize, int rowHeight) {
		this.table = table;
		this.dataProvider = dp;
		this.pageSizes = pageSizes;
		this.pageSize = pageSize;
		this.headerFontSize = headerFontSize;
		this.rowFontSize = rowFontSize;
		this.rowHeight = rowHeight;
		this.headerHeight = DEFAULT_HEADER_HEIGHT;

		// The model must already be set on the table when the decorator is created. The cast model
		// is kept in a final field, so a later setModel call on the table is not picked up.
		if (!(table.getModel() instanceof ColumnTableModel)) {
			throw new IllegalArgumentException("TableModel must be a DynamicTableModel");
		}

		this.model = (ColumnTableModel<T>) table.getModel();
	}

	/**
	 * Initializes the table styling, toolbar, button columns, and loads the first
	 * page.
	 */
	private void initialize() {

		configureTable();
		buildToolbar();
		applyColumnRenderers();

		// Creating the decorator therefore fetches page 1 from the provider right away, on the
		// calling thread.
		loadPage(true);
	}

	/**
	 * Applies cosmetic styling to the table: colors, fonts, row height, header
	 * renderer, selection mode, and resize behavior.
	 */
	private void configureTable() {

		table.setBackground(BACKGROUND_COLOR);
		table.setFont(new Font("Monospaced", Font.BOLD, rowFontSize));
		table.setRowHeight(rowHeight);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column reordering stays off because button renderers and widths are matched to active
		// columns by position. A moved column would get another column's settings.
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoCreateRowSorter(false);

		// Column model listener; none of its handlers does any work
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

			@Override
			public void columnAdded(TableColumnModelEvent event) {

			}

			@Override
			public void columnRemoved(TableColumnModelEvent event) {

			}

			@Override
			public void columnMoved(TableColumnModelEvent event) {

			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent event) {

			}

			@Override
			public void columnMarginChanged(ChangeEvent event) {

				if (adjustingColumns || userResizedColumns) {
					return;
				} else {
				}
			}
		});

		// Enforce header height
		JTableHeader th = table.getTableHeader();
		// The header height is set through the renderer below; the width follows the columns.
		th.setPreferredSize(null);

		// Themed header renderer
		th.setDefaultRenderer(new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
					boolean focused, int row, int column) {

				// DefaultTableCellRenderer is a JLabel and returns itself, so this cast holds.
				JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, selected, focused, row,
						column);

				lbl.setBackground(HEADER_BACKGROUND);
				lbl.setForeground(HEADER_FOREGROUND);
				lbl.setFont(new Font("Monospaced", Font.BOLD, headerFontSize));
				lbl.setHorizontalAlignment(SwingConstants.CENTER);
				lbl.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(70, 80, 86)),
						BorderFactory.createEmptyBorder(4, 6, 4, 6)));
				lbl.setOpaque(true);
				lbl.setPreferredSize(null);
				lbl.setPreferredSize(new Dimension(lbl.getPreferredSize().width, headerHeight));
				return lbl;
			}
		});

		// Themed cell renderer (row alternation + selection coloring)
		RowColorRenderer renderer = new RowColorRenderer();

		// The numeric classes are registered too because JTable has its own Number and Double
		// renderers. Its class-based lookup would pick those before the Object entry and skip the
		// themed colors.
		table.setDefaultRenderer(Object.class, renderer);
		table.setDefaultRenderer(String.class, renderer);
		table.setDefaultRenderer(Integer.class, renderer);
		table.setDefaultRenderer(Long.class, renderer);
		table.setDefaultRenderer(Double.class, renderer);
		table.setDefaultRenderer(Number.class, renderer);

		installHeaderResizeListener();
	}

	/**
	 * Detects when the user drags a column resize border, switching from
	 * auto-resize mode to free-resize mode.
	 */
	private void installHeaderResizeListener() {

		// reconfigure calls configureTable again. This flag keeps the header from collecting one
		// more mouse listener per call.
		if (listenersInstalled) {
			return;
		}
		listenersInstalled = true;

		JTableHeader header = table.getTableHeader();

		header.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent event) {

				int col = header.columnAtPoint(event.getPoint());
				if (col < 0) {
					return;
				}

				Rectangle rect = header.getHeaderRect(col);
				int mouseX = event.getX();

				// A press within 4 px of either edge of a header cell counts as the start of a
				// resize drag. Auto-resize then stays off until the show listener clears the flag.
				boolean nearRightEdge = Math.abs(mouseX - (rect.x + rect.width)) <= 4;
				boolean nearLeftEdge = Math.abs(mouseX - rect.x) <= 4;

				if (nearRightEdge || nearLeftEdge) {
					userResizedColumns = true;
					table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
			}
		});
	}

	/**
	 * Custom cell renderer that alternates row background colors and highlights
	 * selected rows.
	 */
	private static class RowColorRenderer extends DefaultTableCellRenderer {

		/**
		 * Default constructor-- centers cell content.
		 */
		RowColorRenderer() {
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		/**
		 * Returns a renderer component with the appropriate background based on row
		 * selection state (selected, even, or odd).
		 *
		 * @param table
		 *            the table
		 * @param value
		 *            the cell value
		 * @param selected
		 *            whether the cell is selected by the cell selection model
		 * @param focused
		 *            whether the cell has focus
		 * @param row
		 *            the row index (view coordinates)
		 * @param column
		 *            the column index (view coordinates)
		 * @return the configured component for rendering
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
				int row, int column) {

			Component comp = super.getTableCellRendererComponent(table, value, selected, focused, row, column);

			// Selection is read per row from the table rather than from the selected flag, so
			// every cell of the selected row is highlighted. Parity uses the view row, so stripes
			// follow screen position: view rows 0, 2, 4 get the even color.
			comp.setBackground(table.isRowSelected(row) ? SELECTED_ROW_BACKGROUND
					: row % 2 == 0 ? EVEN_ROW_BACKGROUND : ODD_ROW_BACKGROUND);

			comp.setForeground(ROW_FOREGROUND);
			return comp;
		}
	}

	/**
	 * Builds the toolbar panel with navigation buttons, page size selector, column
	 * chooser, refresh, and "show all" buttons.
	 */
	private void buildToolbar() {

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBackground(PANEL_BACKGROUND);

		toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 4));
		toolbar.setBackground(TOOLBAR_BACKGROUND);

		// Previous page button
		toolbar.add(createButton("<", "Previous page", event -> {
			if (currentPage > 1) {
				currentPage--;
				loadPage(false);
			}
		}));

		// Page number buttons container
		pageButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		pageButtonsPanel.setBackground(TOOLBAR_BACKGROUND);
		toolbar.add(pageButtonsPanel);

		// Next page button
		toolbar.add(createButton(">", "Next page", event -> {
			// Asks the provider for the total again, so the Next limit follows the current row
			// count rather than the last loaded one.
			if (currentPage < getPageCount()) {
				currentPage++;
				loadPage(false);
			}
		}));

		toolbar.add(createSeparator());

		// Page size selector combo box
		if (pageSizes != null && pageSizes.length > 0) {
			// Falls back to a fixed label when the localized string cannot be read.
			String lbl;
			try {
				lbl = AppContext.translate("size");
			} catch (Exception ex) {
				lbl = "Size";
			}

			JLabel lblSz = new JLabel(lbl + ":");
			lblSz.setFont(new Font("Arial", Font.BOLD, 18));
			lblSz.setForeground(Color.WHITE);
			toolbar.add(lblSz);

			JComboBox<Integer> cmb = new JComboBox<>();
			cmb.setFont(new Font("Arial", Font.BOLD, 18));

			for (int size : pageSizes) {
				cmb.addItem(size);
			}

			// Selecting before the listener is attached means neither this call nor addItem's
			// automatic selection of the first entry triggers a reload. If pageSize is not in the
			// array, the non-editable combo keeps showing its first entry while the old pageSize
			// stays in effect.
			cmb.setSelectedItem(pageSize);
			cmb.addActionListener(event -> {
				// Keeps the first visible row on screen across a size change. At page 3 with size
				// 25 the start row is 50; switching to 10 gives page 6 (rows 51–60), and switching
				// to 100 gives page 1.
				int startRow = (currentPage - 1) * pageSize;
				pageSize = (Integer) cmb.getSelectedItem();
				currentPage = (startRow / pageSize) + 1;
				loadPage(false);
			});

			toolbar.add(cmb);
		}

		toolbar.add(createSeparator());

		// Columns button
		JButton btnCol = createButton("Columns…", "Choose columns", (ActionEvent event) -> showColumnChooser());

		// Clearing the fixed button size lets this wider label take its natural size.
		btnCol.setPreferredSize(null);
		btnCol.setMinimumSize(null);
		btnCol.setMaximumSize(null);
		toolbar.add(btnCol);

		// Refresh button
		JButton btnRefresh = new JButton();
		try {
			// A missing resource yields a null URL and the icon constructor then throws, so the
			// button shows text instead.
			btnRefresh.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png")));
		} catch (Exception ex) {
			btnRefresh.setText("Refresh");
		}
		btnRefresh.setToolTipText("Refresh");
		btnRefresh.addActionListener(event -> {
			// Refresh leaves "show all" mode but keeps the current page number.
			showAllRecords = false;
			loadPage(false);
		});

		toolbar.add(btnRefresh);

		// Show all records button
		JButton btnAll = new JButton();
		try {
			btnAll.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/allrecord.png")));
		} catch (Exception ex) {
			btnAll.setText("All");
		}

		btnAll.setToolTipText("Show all records");
		btnAll.addActionListener(event -> {
			// The current page number is kept, so a later Refresh returns to the same page.
			showAllRecords = true;
			loadPage(false);
		});

		toolbar.add(btnAll);

		// Status label showing record range and page info
		statusLabel = new JLabel();
		statusLabel.setFont(new Font("Arial", Font.BOLD, 14));
		statusLabel.setForeground(Color.WHITE);

		toolbar.add(Box.createHorizontalStrut(12));
		toolbar.add(statusLabel);

		contentPanel.add(toolbar, BorderLayout.NORTH);

		scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		contentPanel.add(scrollPane, BorderLayout.CENTER);

		installShowListener();

		CollectionUtils.configurePanel(contentPanel, 40);
	}

	/**
	 * Installs a hierarchy listener that re-applies column widths the first time
	 * the content panel becomes visible. This ensures correct column sizing after
	 * the panel is added to the view hierarchy.
	 */
	private void installShowListener() {

		contentPanel.addHierarchyListener(event -> {
			// Runs once: relayoutScheduled is never cleared, so later hide/show cycles do not
			// reset user column widths. The work is queued so it happens after the layout pass
			// that made the panel visible.
			if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
					&& contentPanel.isShowing() && !relayoutScheduled) {
				relayoutScheduled = true;

				SwingUtilities.invokeLater(() -> {
					userResizedColumns = false;
					table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

					applyColumnWidths();
					table.doLayout();
					if (scrollPane != null) {
						scrollPane.revalidate();
					}
				});
			}
		});
	}

	/**
	 * Iterates active columns and attaches {@link ButtonColumnRenderer} /
	 * {@link ButtonColumnEditor} to any button-type columns. Automatically
	 * increases row height if needed to accommodate button cells.
	 */
	private void applyColumnRenderers() {

		TableColumnModel tcm = table.getColumnModel();
		List<ColumnDefinition<T>> active = model.getActiveColumns();
		boolean hasButtonColumn = false;

		// Active column i is assumed to be view column i. Bounding by both sizes avoids an index
		// error while the two lists are out of step.
		for (int i = 0; i < active.size() && i < tcm.getColumnCount(); i++) {

			ColumnDefinition<T> def = active.get(i);
			if (def.isButtonColumn()) {
				TableColumn tc = tcm.getColumn(i);
				tc.setCellRenderer(new ButtonColumnRenderer<>(def));
				tc.setCellEditor(new ButtonColumnEditor<>(model, def));
				hasButtonColumn = true;
			}
		}

		// Raises row height to at least 32 px for button cells. It never lowers it, even after
		// button columns are removed.
		if (hasButtonColumn && table.getRowHeight() < 32) {
			table.setRowHeight(32);
		}
	}

	/**
	 * Returns the content panel (toolbar + scroll pane) that should be embedded
	 * in a parent panel or container.
	 *
	 * @return the content panel
	 */
	public JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * Returns the table being decorated.
	 *
	 * @return the table
	 */
	public JTable getTable() {
		return table;
	}

	/**
	 * Returns the table model associated with the table.
	 *
	 * @return the table model
	 */
	public ColumnTableModel<T> getTableModel() {
		return model;
	}

	/**
	 * Returns the current page number (1-based).
	 *
	 * @return the current page
	 */
	public int getCurrentPage() {

		return currentPage;
	}

	/**
	 * Returns the current page size.
	 *
	 * @return the current page size
	 */
	public int getCurrentPageSize() {

		return pageSize;
	}

	/**
	 * Replaces the data provider used for pagination.
	 *
	 * @param p
	 *            the new data provider
	 */
	public void setDataProvider(DataProvider<T> p) {

		dataProvider = p;
	}

	/**
	 * Reloads data from the data provider, starting again at the first page.
	 */
	public void refresh() {

		loadPage(true);
	}

	/**
	 * Updates the table with a new set of rows (e.g. filtered or sorted data).
	 *
	 * <p>
	 * The update is performed later on the Swing Event Dispatch Thread. The
	 * {@code totalRows} parameter updates the status label and page buttons to
	 * reflect the new total.
	 *
	 * @param rows
	 *            the rows to display
	 * @param totalRows
	 *            the total number of rows in the full dataset (for pagination)
	 */
	public void updateRows(List<T> rows, int totalRows) {

		// Only the model and status change. currentPage, pageSize and the show-all flag stay as
		// they are, so the status text combines the current page with the new total.
		SwingUtilities.invokeLater(() -> {
			model.setRows(rows);
			model.fireTableDataChanged();

			applyColumnWidths();
			updatePageInfo(totalRows);
		});
	}

	/**
	 * Loads a page of data from the data provider and updates the table.
	 *
	 * @param reset
	 *            if true, resets the current page to 1
	 */
	private void loadPage(boolean reset) {

		// With no provider, the table and status label keep their previous contents.
		if (dataProvider == null) {
			return;
		}

		if (reset) {
			currentPage = 1;
		}

		// The total is read first so the end of the requested range can be capped by it.
		int total = dataProvider.getTotalRowCount();
		currentPage = Math.min(currentPage, computePageCount(total));

		// Extract sort column and direction from the row sorter, if any
		String sortCol = null;
		boolean desc = false;
		RowSorter<? extends TableModel> rs = table.getRowSorter();
		if (rs != null) {
			// Only the first key with a real sort order is passed to the provider; further keys
			// are ignored. The key's column is looked up as a model column index.
			for (RowSorter.SortKey sk : rs.getSortKeys()) {
				if (sk.getSortOrder() != SortOrder.UNSORTED) {
					sortCol = model.getColumnId(sk.getColumn());
					desc = sk.getSortOrder() == SortOrder.DESCENDING;
					break;
				}
			}
		}

		// Fetch rows based on mode: all records or current page only
		List<T> rows;
		if (showAllRecords) {
			rows = dataProvider.getAllRows(sortCol, desc);
		} else {
			// The second argument is an end position capped at total, not a count. With 60 rows,
			// page 3 and size 25, this requests 50 to 60.
			int start = (currentPage - 1) * pageSize;
			rows = dataProvider.getRows(start, Math.min(start + pageSize, total), sortCol,
					desc);
		}

		model.setRows(rows);
		model.fireTableDataChanged();

		applyColumnWidths();
		updatePageInfo(total);
	}

	/**
	 * Rebuilds the page number buttons and updates the status label.
	 *
	 * @param totalRows
	 *            total rows across all pages
	 */
	private void updatePageInfo(int totalRows) {

		// Clear existing page number buttons
		pageButtonsPanel.removeAll();

		// Show-all mode reports a single page. In either mode only the current page's button is
		// added.
		int totalPages = showAllRecords ? 1 : computePageCount(totalRows);
		addPageButton(currentPage);

		// Clamping to totalRows makes an empty result read "Showing 0–0 of 0 | Page 1 / 1".
		int firstRow = showAllRecords ? 1 : ((currentPage - 1) * pageSize) + 1;
		int lastRow = showAllRecords ? totalRows
				: Math.min(currentPage * pageSize, totalRows);

		statusLabel.setText(String.format("Showing %d–%d of %d | Page %d / %d", Math.min(firstRow, totalRows),
				Math.min(lastRow, totalRows), totalRows, showAllRecords ? 1 : currentPage, Math.max(totalPages, 1)));

		pageButtonsPanel.revalidate();
		pageButtonsPanel.repaint();
		toolbar.revalidate();
		toolbar.repaint();
	}

	/**
	 * Adds a single page number toggle button to the page buttons panel.
	 *
	 * @param page
	 *            the page number to display on the button
	 */
	private void addPageButton(int page) {
		JToggleButton btn = createToggleButton(String.valueOf(page));
		btn.setSelected(page == currentPage);
		btn.addActionListener(event -> {
			currentPage = page;
			loadPage(false);
		});

		pageButtonsPanel.add(btn);
	}

	/**
	 * Returns the total number of pages based on the current data provider.
	 *
	 * @return the total page count (at least 1)
	 */
	private int getPageCount() {
		// Without a provider there is one page, so Next does nothing.
		return dataProvider == null ? 1
				: computePageCount(dataProvider.getTotalRowCount());
	}

	/**
	 * Computes the number of pages needed to display {@code totalRows} at the
	 * current page size.
	 */
	private int computePageCount(int totalRows) {
		// Rounds up and never returns less than 1: 60 rows at size 25 give 3 pages, and 0 rows
		// give 1. pageSize must be positive.
		return Math.max(1, (int) Math.ceil((double) totalRows / pageSize));
	}

	/**
	 * Opens the column chooser dialog. If confirmed, reconfigures the table with
	 * the updated column selection.
	 */
	private void showColumnChooser() {
		Window owner = SwingUtilities.getWindowAncestor(contentPanel);
		ColumnChooserDialog<T> dlg = new ColumnChooserDialog<T>(owner, model.getRegistry());

		dlg.setVisible(true);

		if (dlg.isConfirmed()) {
			model.getRegistry().setVisibleColumns(dlg.getSelectedColumnIds());
			reconfigure();
		}
	}

	/**
	 * Rebuilds the entire table structure after column configuration has changed.
	 *
	 * <p>
	 * Called internally after column chooser confirmation, and publicly by callers
	 * that need to re-apply styling after changing column visibility or order.
	 */
	public void reconfigure() {
		// With JTable's default auto-create setting, the structure change rebuilds the TableColumn
		// objects and drops their renderers, editors and widths. That is why styling, renderers
		// and widths are applied again afterwards, in this order.
		model.rebuildColumns();
		model.fireTableStructureChanged();
		configureTable();
		applyColumnRenderers();
		applyColumnWidths();
		loadPage(false);
	}

	/**
	 * Applies preferred, minimum, and maximum widths from column definitions to the
	 * table's individual columns.
	 */
	public void applyColumnWidths() {

		// Set while widths change so the column model listener returns early. The finally block
		// clears it even if a definition throws.
		adjustingColumns = true;
		try {
			TableColumnModel tcm = table.getColumnModel();
			List<ColumnDefinition<T>> active = model.getActiveColumns();
			for (int i = 0; i < active.size() && i < tcm.getColumnCount(); i++) {
				ColumnDefinition<T> def = active.get(i);
				TableColumn tc = tcm.getColumn(i);
				// A non-positive width or Integer.MAX_VALUE means "not set" and leaves the
				// column's current value.
				if (def.getPreferredWidth() > 0) {
					tc.setPreferredWidth(def.getPreferredWidth());
				}
				if (def.getMinWidth() > 0) {
					tc.setMinWidth(def.getMinWidth());
				}
				if (def.getMaxWidth() < Integer.MAX_VALUE) {
					tc.setMaxWidth(def.getMaxWidth());
				}

			}
			// After a user drag on the header, auto-resize stays off here.
			if (!userResizedColumns) {
				table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			}
		} finally {
			adjustingColumns = false;
		}
	}

	/**
	 * Updates the preferred, minimum, and maximum width for a specific column.
	 *
	 * @param id
	 *            the column id
	 * @param pref
	 *            preferred width
	 * @param min
	 *            minimum width
	 * @param max
	 *            maximum width
	 */
	public void setColumnWidth(String id, int pref, int min, int max) {
		ColumnDefinition<T> def = model.getRegistry().getColumn(id);
		if (def != null) {
			def.setPreferredWidth(pref);
			def.setMinWidth(min);
			def.setMaxWidth(max);
		}
		// Widths are re-applied even when the id is unknown.
		applyColumnWidths();
	}

	// ── Button factory methods ─────────────────────────────────────────────

	/**
	 * Creates a themed {@link JButton} for the toolbar.
	 *
	 * @param text
	 *            button label
	 * @param tip
	 *            tooltip text
	 * @param l
	 *            action listener
	 * @return the configured button
	 */
	private JButton createButton(String text, String tip, ActionListener l) {
		JButton b = new JButton(text);
		b.setMargin(BUTTON_MARGIN);
		b.setPreferredSize(BUTTON_SIZE);
		b.setMinimumSize(BUTTON_SIZE);
		b.setMaximumSize(BUTTON_SIZE);
		b.setBackground(BUTTON_BACKGROUND);
		b.setForeground(BUTTON_FOREGROUND);
		b.setFont(BUTTON_FONT);
		b.setFocusPainted(false);
		b.setToolTipText(tip);
		b.addActionListener(l);

		return b;

	}

	/**
	 * Creates a themed {@link JToggleButton} for page number selection.
	 *
	 * @param text
	 *            button label (typically a page number)
	 * @return the configured toggle button
	 */
	private JToggleButton createToggleButton(String text) {

		JToggleButton b = new JToggleButton(text);
		b.setMargin(BUTTON_MARGIN);
		b.setPreferredSize(BUTTON_SIZE);
		b.setMinimumSize(BUTTON_SIZE);
		b.setMaximumSize(BUTTON_SIZE);
		b.setBackground(BUTTON_BACKGROUND);
		b.setForeground(BUTTON_FOREGROUND);
		b.setFont(BUTTON_FONT);
		b.setFocusPainted(false);

		return b;
	}

	/**
	 * Creates a vertical separator for the toolbar.
	 *
	 * @return a themed toolbar separator
	 */
	private Component createSeparator() {

		JSeparator s = new JSeparator(SwingConstants.VERTICAL);
		s.setPreferredSize(new Dimension(2, 30));
		s.setForeground(new Color(100, 120, 130));
		return s;
	}
}
