/*
 * Shows key/value settings in an undecorated Swing dialog and lets the user add, edit, filter and
 * save them. loadProperties reads "key=value" lines from the file at remoteIniUrl into tableModel,
 * which is the master list. Adds and edits update the visible table and PropertiesUtil through
 * setSystemProperty, and Save calls PropertiesUtil.saveProperties. Searching swaps a separate
 * filtered model into the table; Refresh, or searching with empty text, puts tableModel back and
 * reads the file again. The editing flag and selectedRow are shared with the table model's
 * isCellEditable.
 */
package com.bellerel.desktop.maintenance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.pagination.HeaderCellRenderer;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;

/**
 * Builds its layout in initComponents, then wires the table, listeners and renderers in the
 * constructor.
 */
public class PropertyEditorDialog extends JDialog {

	private JTable table;
	private DefaultTableModel tableModel;
	/**
	 * Read once when the dialog is built; loadProperties passes it to FileReader, so it must be a
	 * path the local file system can open.
	 */
	private String remoteIniUrl = PropertiesUtil.getRemoteIniUrl();
	/**
	 * -1 means no row. Set by the selection listener and onEditClicked, and compared against in
	 * isCellEditable.
	 */
	private int selectedRow = -1;
	private int selectedColumn = -1;
	/**
	 * Together with selectedRow, decides whether a cell can be edited inside the table; the cell
	 * editor listener clears it when editing stops or is cancelled.
	 */
	private boolean editing = false;
	private JButton addButton;
	private JButton backButton;
	private JButton editButton;
	private JButton refreshButton;
	private JButton saveButton;
	private JButton searchButton;
	private JPanel footerPanel;
	private JPanel tablePanel;
	private JPanel toolbarPanel;
	private JPanel mainPanel;
	private JTextField searchField;

	/**
	 * initComponents must run first because it creates tablePanel, refreshButton, editButton and
	 * saveButton, which the steps below use.
	 */
	public PropertyEditorDialog(Frame parent, boolean modal) {
	    super(parent, modal);

	    initComponents();
	    refreshButton.setEnabled(false);

	    // Custom table model with controlled editing
	    tableModel = new DefaultTableModel(new Object[]{"Key", "Value"}, 0) {
	        @Override
	        public boolean isCellEditable(int row, int column) {
	            // Allows editing only in the value column (index 1) of the remembered row, and
	            // only while editing is true.
	            return editing && row == selectedRow && column == 1;
	        }
	    };

	    // Initialize table
	    table = new JTable(tableModel);
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    // Swing reads this client property so that typing a key on a selected cell does not start
	    // an edit by itself.
	    table.putClientProperty("JTable.autoStartsEdit", false);

	    // Leave editing mode once the cell editor stops or cancels
	    TableCellEditor editor = table.getDefaultEditor(String.class);
	    // getDefaultEditor(String.class) falls back through the class hierarchy to the Object
	    // editor, which is the one used for DefaultTableModel columns.
	    editor.addCellEditorListener(new CellEditorListener() {
	        @Override
	        public void editingStopped(ChangeEvent e) {
	            editing = false;
	            // Tells the views that every row may have changed, so they repaint and check
	            // editability again now that editing is false.
	            tableModel.fireTableDataChanged();
	        }

	        @Override
	        public void editingCanceled(ChangeEvent e) {
	            editing = false;
	            tableModel.fireTableDataChanged();
	        }
	    });

	    Font headerFont = new Font("Arial", Font.BOLD, 18);
	    Font tableFont = new Font("Arial", Font.PLAIN, 18);
	    TableStyler.style(table, headerFont, 50, tableFont, 50);

	    // Add table to panel
	    tablePanel.removeAll();
	    // tablePanel is still empty at this point; the scroll pane fills its centre so the table
	    // takes the whole 1280x610 area.
	    tablePanel.setLayout(new BorderLayout());
	    tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

	    // Load properties into the table
	    loadProperties();

	    // Add selection listener
	    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	        @Override
	        public void valueChanged(ListSelectionEvent event) {
	            // Events fired while the selection is still adjusting, and events that leave
	            // nothing selected, are skipped. In those cases selectedRow and the edit button
	            // keep their previous state.
	            if (!event.getValueIsAdjusting() && table.getSelectedRow() != -1) {
	                selectedRow = table.getSelectedRow();
	                selectedColumn = table.getSelectedColumn();
	                if (selectedRow != -1) {
	                    editButton.setEnabled(true);
	                } else {
	                    editButton.setEnabled(false);
	                }
	            }
	        }
	    });

	    // Set custom renderers
	    table.getTableHeader().setDefaultRenderer(new HeaderCellRenderer(headerFont.getSize()) {
	        @Override
	        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	            c.setBackground(new Color(55, 65, 71));
	            c.setForeground(Color.white);
	            c.setFont(new Font("Monospaced", Font.BOLD, headerFont.getSize()));
	            return c;
	        }
	    });

	    table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
	        @Override
	        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	            // Shading alternates by view row: even rows get the lighter blue and odd rows the
	            // darker one. The selection colour below overrides both.
	            c.setBackground(row % 2 == 0 ? new Color(164, 188, 199) : new Color(113, 143, 156));
	            c.setForeground(new Color(31, 30, 30));
	            if (table.isRowSelected(row)) {
	                c.setBackground(new Color(243, 163, 121));
	            }
	            return c;
	        }
	    });
	}
    /**
     * Releases the dialog; DISPOSE_ON_CLOSE gives the same result when the window is closed
     * another way.
     */
    private void close() { this.dispose(); }

    private void initComponents() {
    
        mainPanel = new JPanel();
        toolbarPanel = new JPanel();
        addButton = new JButton();
        editButton = new JButton();
        searchField = new JTextField();
        searchButton = new JButton();
        refreshButton = new JButton();
        footerPanel = new JPanel();
        backButton = new JButton();
        saveButton = new JButton();
        tablePanel = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        // AbsoluteLayout places children using (x, y, width, height) constraints; a width or
        // height of -1 means the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        mainPanel.setPreferredSize(new java.awt.Dimension(1280, 770));
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        toolbarPanel.setBackground(new java.awt.Color(18, 21, 32));
        toolbarPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        addButton.setBackground(new java.awt.Color(53, 86, 99));
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/plus.png"))); // NOI18N
        addButton.setPreferredSize(new java.awt.Dimension(50, 50));
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAddClicked(evt);
            }
        });
        // With -1 sizes, the add button takes its 50x50 preferred size at x 1220, which ends at
        // the 1280 right edge.
        toolbarPanel.add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1220, 10, -1, -1));

        editButton.setBackground(new java.awt.Color(53, 86, 99));
        editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/edit-40.png"))); // NOI18N
        editButton.setEnabled(false);
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEditClicked(evt);
            }
        });
        toolbarPanel.add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1160, 10, 50, 50));

        searchField.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        toolbarPanel.add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 250, 50));

        searchButton.setBackground(new java.awt.Color(53, 86, 99));
        searchButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        searchButton.setForeground(new java.awt.Color(255, 255, 255));
        searchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/search-40.png"))); // NOI18N
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSearchClicked(evt);
            }
        });
        toolbarPanel.add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 10, 50, 50));

        refreshButton.setBackground(new java.awt.Color(53, 86, 99));
        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png"))); // NOI18N
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRefreshClicked(evt);
            }
        });
        toolbarPanel.add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 10, 50, 50));

        mainPanel.add(toolbarPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 70));

        footerPanel.setBackground(new java.awt.Color(18, 21, 32));
        footerPanel.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        footerPanel.setMinimumSize(new java.awt.Dimension(1040, 80));
        footerPanel.setPreferredSize(new java.awt.Dimension(1280, 75));
        footerPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        footerPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1030, 10, 240, 70));

        saveButton.setBackground(new java.awt.Color(0, 153, 204));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        saveButton.setEnabled(false);
        saveButton.setPreferredSize(new java.awt.Dimension(50, 50));
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        footerPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 10, 240, 70));

        // Rows stack without gaps: toolbar 0–70, table 70–680 (height 610), footer 680–770 (height
        // 90), matching the 770-pixel main panel.
        mainPanel.add(footerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 680, 1280, 90));

        tablePanel.setBackground(new java.awt.Color(40, 55, 62));
        tablePanel.setLayout(new java.awt.BorderLayout());
        mainPanel.add(tablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 70, 1280, 610));

        getContentPane().add(mainPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 770));

        // Sizes the dialog to the content pane's preferred size, which comes from mainPanel's
        // 1280x770 constraints.
        pack();
    }

    /**
     * Reads the row through table.getValueAt, which uses view indices, so it works whether or not
     * a row sorter or the filtered model is active.
     */
    private void onEditClicked(ActionEvent evt) {
        selectedRow = table.getSelectedRow();  // Get the selected row index

        if (selectedRow != -1) {
            // Get the key and current value from the selected row
            Object key = table.getValueAt(selectedRow, 0);
            Object currentValue = table.getValueAt(selectedRow, 1);

            // Open the PropertyDialog for editing
            PropertyDialog propertyDialog = new PropertyDialog(this, true,
                    key.toString(), currentValue.toString());
            // A null argument centres the dialog on the screen instead of over this window.
            propertyDialog.setLocationRelativeTo(null);
            propertyDialog.setVisible(true);

            // Get the updated value from the dialog
            String newValue = propertyDialog.getValue();
            
            // A null value from PropertyDialog counts as cancel, and nothing is changed.
            if (newValue != null) {
                // Update the value in the table
                table.setValueAt(newValue, selectedRow, 1);

                // Update the property in PropertiesUtil
                PropertiesUtil.getInstance().setSystemProperty(key.toString(), newValue);
                // Save stays enabled from here until a save succeeds.
                saveButton.setEnabled(true);
            }
        } else {
            // No row selected
            MessageDialogs.showMessageWithReport(this,"Please select a row to edit.",
                    JOptionPane.WARNING_MESSAGE, null);
        }
    }

    /**
     * Filters by key only, case-insensitively, using a substring match. For example, the text " Db
     * " becomes "db" and matches the key "Main.DB.Host", whose lower-case form contains "db".
     */
    private void onSearchClicked(ActionEvent evt) {

        // Get the text input from the search field
        String searchText = searchField.getText().trim().toLowerCase();

        // If search text is empty, reload the properties
        if (searchText.isEmpty()) {
            // Puts the master model back before reloading, so the rows read from the file are
            // shown again.
            table.setModel(tableModel);
            loadProperties();
            refreshButton.setEnabled(false);
            return;
        }

        // Create a new model for the filtered rows
        DefaultTableModel filteredModel = new DefaultTableModel(new Object[]{"Key", "Value"}, 0);

        // Loop through all rows of the table
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            // Get the key of the row to compare with the search text
            String key = tableModel.getValueAt(i, 0).toString().toLowerCase();

            // If the key contains the search text, add it to the filtered model
            if (key.contains(searchText)) {
                // Copies the original key and value objects, so the filtered rows keep their
                // original case.
                filteredModel.addRow(new Object[]{tableModel.getValueAt(i, 0), tableModel.getValueAt(i, 1)});
            }
        }

        // Set the filtered model to the table
        table.setModel(filteredModel);

        // From now on, every model placed on the table, tableModel included, gets its own row
        // sorter. Clicking a header can then make view indices differ from model indices.
        table.setAutoCreateRowSorter(true);
        refreshButton.setEnabled(true);
    }

    /**
     * Trims both fields before storing them, so the key "  port " is stored as "port". A key or
     * value made only of spaces is rejected.
     */
    private void onAddClicked(ActionEvent evt) {
    	
        // Open the PropertyDialog to add a new property
        PropertyDialog propertyDialog = new PropertyDialog(this, true);
        propertyDialog.setLocationRelativeTo(null);
        propertyDialog.setVisible(true);

        // Get the new key and value from the dialog
        String key = propertyDialog.getKey();
        // Both fields must be non-empty after trimming.
        String value = propertyDialog.getValue();

        // Check if both key and value are not empty
        if (key != null && !key.trim().isEmpty() && value != null && !value.trim().isEmpty()) {
            // Add the new property to the table
            tableModel.addRow(new Object[]{key.trim(), value.trim()});
            // Compares references: only when the filtered model is showing is the new row also
            // appended there, whether or not its key matches the current search.
            if (table.getModel() != tableModel) {
                ((DefaultTableModel) table.getModel()).addRow(new Object[]{key.trim(), value.trim()});
            }

            // Register the new property in PropertiesUtil
            PropertiesUtil.getInstance().setSystemProperty(key.trim(), value.trim());
            // The new property is held in PropertiesUtil and is written only when Save is clicked.
            saveButton.setEnabled(true);
        } else {
            // Show an error if key or value is missing
            MessageDialogs.showMessageWithReport(this,"Both key and value must be provided.",
                    JOptionPane.WARNING_MESSAGE, null);
        }
    }

    private void onRefreshClicked(ActionEvent evt) { resetView(); }

    /**
     * Swaps tableModel back in before reloading so the file's rows fill the model the table is
     * showing. The selection is cleared afterwards so no stale row stays highlighted.
     */
    private void resetView() {
    	searchField.setText("");
        selectedRow = -1;
        selectedColumn = -1;
        editing = false;
        table.setModel(tableModel);
        loadProperties();
        table.clearSelection();
        // Makes every row repaint again after the editing flag and selected row have been reset.
        tableModel.fireTableDataChanged();
        refreshButton.setEnabled(false);
    }

    /**
     * When the write fails, the exception skips the disable call, so Save stays enabled and the
     * user can retry after the error message.
     */
    private void onSaveClicked(ActionEvent evt) {
        try {
            saveProperties();
            // The button is disabled only after a successful save.
            saveButton.setEnabled(false);
        } catch (UncheckedIOException e) {
            IOException cause = e.getCause();
            // Some IOExceptions carry no message; toString then gives at least the exception class
            // name.
            String msg = (cause.getMessage() == null) ? cause.toString() : cause.getMessage();
            MessageDialogs.showMessageWithReport(this, msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(cause));
        }
    }

    private void onBackClicked(ActionEvent evt) { close(); }

    /**
     * Failures are printed and rethrown as UncheckedIOException so callers can tell the write failed.
     */
    private static void saveProperties() {
        try {
            // Persist the current properties
            PropertiesUtil.getInstance().saveProperties();
        } catch (IOException e) {
            e.printStackTrace();
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Sets the row font, row height, header font and background on the given table. The header
     * height is applied through its preferred size, keeping the header's current width.
     */
    public static void styleTable(JTable table, Font headerFont, int headerHeight, Font tableFont, int rowHeight, Color backgroundColor) {
        // Apply the default font for rows
        table.setFont(tableFont);

        // Set row height
        table.setRowHeight(rowHeight);

        // Get the table header and apply styling
        JTableHeader header = table.getTableHeader();
        header.setFont(headerFont);  // Apply header font

        // Set header height by adjusting the header component size
        header.setPreferredSize(new Dimension(header.getWidth(), headerHeight));


        // Set table background color
        table.setBackground(backgroundColor);
    }

    private void loadProperties() {
        // Clears the master model first, so repeated loads do not duplicate rows.
        tableModel.setRowCount(0); // Clear the table before loading new data

        // try-with-resources closes the reader even when reading fails partway.
        try (BufferedReader br = new BufferedReader(new FileReader(remoteIniUrl))) {
            String line;
            // Loop through each line in the file
            while ((line = br.readLine()) != null) {
                // Example: line might be "key1 = value1"
                if (line.contains("=")) {
                    // The limit of 2 splits only at the first "=", so "url = a=b" gives key "url"
                    // and value "a=b". "key=" gives an empty value and "=x" gives an empty key.
                    // Lines without "=" are skipped.
                    String[] parts = line.split("=", 2);
                    if (parts.length == 2) {
                        // Create a row with the key-value pair
                        Object[] row = new Object[]{parts[0].trim(), parts[1].trim()};
                        tableModel.addRow(row); // Add the row to the table model
                    }
                }
            }
        } catch (IOException e) {
            // Rows added before the failure stay in the table, and the error is shown in a message
            // dialog.
            e.printStackTrace();
            String msg = (e.getMessage() == null) ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Attaches both an action listener and a mouse listener, each built with the same onlyNumber
     * flag and this dialog as owner, to the given text field.
     */
    private void bindFieldListeners(boolean onlyNumber, JTextField textField) {
        // Bind listeners to the given JTextField
        TextFieldActionListener actionListener = new TextFieldActionListener(this, onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(this, onlyNumber);

        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseAdapter);
    }
}
