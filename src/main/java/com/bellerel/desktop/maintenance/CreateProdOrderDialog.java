/*
 * Runs a modal Swing dialog for creating a production order from a selected product tree. The
 * table is filled page by page through a PaginationModel and PaginationPanel. Picking a row
 * enables the planned-quantity field and fills the unit combo box. Typing a positive number
 * enables Confirm, and Confirm locks the quantity and enables Create. Create builds a
 * RequestCreateProdOrderDto on the AsyncTaskRunner and sends it through EndJobApiService. The
 * quantity is converted when the alternative unit is chosen, and the dialog closes on success.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.dto.prodorder.RequestCreateProdOrderDto;
import com.bellerel.dto.prodorder.material.RequestCreateProdOrderMaterialDto;
import com.bellerel.dto.producttree.ResponseProductTreeDto;
import com.bellerel.enums.ProdOrderStatusEnum;
import com.bellerel.enums.ProdOrderTypeEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumnModel;
import javax.swing.text.PlainDocument;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateProdOrderDialog extends javax.swing.JDialog implements Localizable {

    /**
     * Setup and background-load exceptions are logged here rather than shown, so a dialog that
     * opens half-built leaves its cause only in this log.
     */
    private static Logger LOG = LoggerFactory.getLogger(CreateProdOrderDialog.class);

    private JTable table;
    private PaginationModel paginationModel;
    private ObjectTableModel<ResponseProductTreeDto> dataModel;
    private PaginationPanel<ResponseProductTreeDto> paginator;
    private ResponseProductTreeDto selectedProductTree;
    private JDialog self;
    /**
     * Shared AppContext singleton, used here for column headers and result messages; refreshTexts
     * asks AppContext.getInstance() directly instead.
     */
    AppContext translator = AppContext.getInstance();
    /**
     * Written only by onConfirmClicked and read by createProdOrder, so Create always uses the last
     * confirmed value, not whatever the field shows now.
     */
    private double plannedQuantity = 0.0;
    /**
     * Guards the selection listener so the numeric listeners go on plannedQuantityField once;
     * without it every row selection would stack another pair of listeners.
     */
    private boolean plannedQuantityListenersBound = false;
    /**
     * Created on the loadDataAsync thread, not in the constructor, so it can still be null for a
     * short time after the dialog opens; closeDialog checks for that.
     */
    private AsyncTaskRunner taskRunner;
    private JButton confirmButton;
    private JButton createButton;
    private JButton searchButton;
    private JButton backButton;
    private JCheckBox standardCheckBox;
    private JComboBox<String> unitComboBox;
    private JLabel plannedQuantityLabel;
    private JLabel referenceIdLabel;
    private JLabel searchByLabel;
    private JLabel unitLabel;
    private JPanel bottomPanel;
    private JPanel tablePanel;
    private JPanel leftPanel;
    private JPanel searchPanel;
    private JPanel mainPanel;
    private JTextField searchField;
    private JTextField referenceIdField;
    private JTextField plannedQuantityField;

    public CreateProdOrderDialog(JFrame parentFrame) {
        super(parentFrame);
        self = this;
        // Any exception during setup is logged and swallowed, so the constructor always returns
        // and the caller can still show the dialog.
        try {
            initComponents();
            LocaleManager.getInstance().addObserver(this);
            // Modal, so setVisible(true) on this dialog blocks the caller until closeDialog hides
            // it; the 1280x680 size matches mainPanel's preferred size.
            setModal(true);
            setUndecorated(true);
            setSize(new Dimension(1280, 680));
            setLocationRelativeTo(null);
            // Confirm stays off until the document listener below sees a positive quantity, and
            // Create stays off until Confirm succeeds, which enforces select, type, confirm,
            // create.
            confirmButton.setEnabled(false);
            // The search and reference fields get the non-numeric variant of the listeners; the
            // planned-quantity field gets the numeric one later, once it is enabled.
            bindFieldListeners(false, searchField);
            bindFieldListeners(false, referenceIdField);

            // The filter restricts what can enter the quantity field, and the listener re-enables
            // Confirm on each insert that leaves a value above zero, for example typing 1 then 2
            // gives 12.
            PlainDocument doc = (PlainDocument) plannedQuantityField.getDocument();
            doc.setDocumentFilter(new NumericDocumentFilter());
            doc.addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    // Deletions never disable Confirm again; onConfirmClicked re-parses the text
                    // itself, so an emptied field just makes Confirm return early.
                    if (Integer.parseInt(plannedQuantityField.getText()) > 0) {
                        confirmButton.setEnabled(true);
                    }
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });

            // Replaces the English placeholder texts set in initComponents with translated ones
            // before the table is built.
            refreshTexts();

            // Tables
            dataModel = createTableModel();
            table = new JTable(dataModel);

            TableStyler.style(table);

            TableColumnModel columnModel = table.getColumnModel();

            // Must run after the table exists, because it sets preferred widths on columns 0 to 3
            // created from the model's four columns.
            setColumnMinWidth(columnModel);

            // With the row sorter on, view rows differ from model rows once a header is clicked,
            // which is why the selection listener converts indexes.
            table.setAutoCreateRowSorter(true);

            paginationModel = new PaginationModel(dataModel);
            // The paginator wraps the table and model; its content panel, not the bare table, is
            // what goes into tablePanel below.
            paginator = PaginationPanel.create(
                    table,
                    paginationModel,
                    new int[]{5, 10, 20, 50},
                    10,
                    14,
                    16,
                    50
            );

            tablePanel.setLayout(new BorderLayout());
            tablePanel.add(paginator.getContentPanel(), BorderLayout.CENTER);

            table.getSelectionModel().addListSelectionListener(e -> {
                // Skips the intermediate events fired while a selection drag is in progress, so
                // the unit list is rebuilt once per final selection.
                if (!e.getValueIsAdjusting()) {
                    if (table.getSelectedRow() > -1) {
                        int selectedRow = table.getSelectedRow();
                        // Converts the view index to a model index; without this a sorted table
                        // would bind the wrong product tree to the order.
                        selectedRow = table.convertRowIndexToModel(selectedRow);
                        selectedProductTree = this.dataModel.getObjectRows().get(selectedRow);
                        // Rows without a material keep the quantity field in its current state and
                        // leave the unit list untouched.
                        if (selectedProductTree.getMaterial() != null) {
                            plannedQuantityField.setEnabled(true);
                            refreshUnitOptions(selectedProductTree);
                        }
                        if (plannedQuantityField.isEnabled() && !plannedQuantityListenersBound) {
                            bindFieldListeners(true, plannedQuantityField);
                            plannedQuantityListenersBound = true;
                        }
                    } else {
                        // Clearing the selection also disables Create and empties the unit list,
                        // so a stale order cannot be sent for a row that is no longer selected.
                        selectedProductTree = null;
                        createButton.setEnabled(false);
                        refreshUnitOptions(selectedProductTree);
                    }
                }
            });

            // Started last, after paginator exists, because the loader thread calls
            // paginator.refresh().
            loadDataAsync();
        } catch (Exception ex) {
            LOG.error("Exception", ex);
        }
    }

    private void initTaskRunner() {
        taskRunner = new AsyncTaskRunner(this);
    }

    /**
     * Rebuilds the unit choices for one product tree, or empties them for null. The base unit is
     * added first, so a newly filled combo box selects it by default. createProdOrder converts the
     * quantity only when the second, alternative entry is picked.
     */
    private void refreshUnitOptions(ResponseProductTreeDto productTree) {

        unitComboBox.removeAllItems();

        // Both helpers are applied to the combo box on every rebuild, each with the argument 40,
        // before items are added.
        ComboBoxHelper.configure(unitComboBox, 40);
        CollectionUtils.configureComboBox(unitComboBox, 40);

        if (productTree != null && productTree.getMaterial() != null
                && productTree.getMaterial().getStockUnitMeasureList() != null
                && !productTree.getMaterial().getStockUnitMeasureList().isEmpty()) {

            // Both units are offered only when the first measure entry exists and has a non-empty
            // alternative unit. Otherwise only the material's base unit is offered.
            if (productTree.getMaterial().getStockUnitMeasureList().get(0) != null
                    && productTree.getMaterial().getStockUnitMeasureList().get(0).getAlternativeUnit() != null
                    && !productTree.getMaterial().getStockUnitMeasureList().get(0).getAlternativeUnit().isEmpty()) {
                unitComboBox.addItem(productTree.getMaterial().getStockUnitMeasureList().get(0).getBaseUnit());
                unitComboBox.addItem(productTree.getMaterial().getStockUnitMeasureList().get(0).getAlternativeUnit());
            } else {
                unitComboBox.addItem(productTree.getMaterial().getBaseUnit());
            }
        } else {
            if (productTree != null) {
                unitComboBox.addItem(productTree.getMaterial().getBaseUnit());
            } else {
                unitComboBox.removeAllItems();
            }
        }

    }

    /**
     * Spreads a 980-pixel total over the four columns: each keeps its minimum width and gets a
     * share of the rest by ratio. Minimums sum to 448, leaving 532, and the ratios sum to 44.
     * Truncated shares are 72, 96, 120 and 241, giving widths 120, 176, 280 and 401, which total
     * 977. The 980 equals the width tablePanel is given in initComponents.
     */
    private static void setColumnMinWidth(TableColumnModel columnModel) {
        // Define the minimum widths for each column
        int minWidth0 = 48;
        int minWidth1 = 80;
        int minWidth2 = 160;
        int minWidth3 = 160;

        // Calculate the total minimum width
        int totalMinWidth = minWidth0 + minWidth1 + minWidth2 + minWidth3;

        // Define your target total width (e.g., the width of your table)
        int totalTargetWidth = 980;

        // Calculate the remaining width after setting minimum widths
        int remainingWidth = totalTargetWidth - totalMinWidth;

        // Define the ratios for distributing the remaining width among columns
        int[] minWidths = {minWidth0, minWidth1, minWidth2, minWidth3};
        int[] ratios = {6, 8, 10, 20};

        // Calculate the total ratio
        int totalRatios = 0;
        for (int r : ratios) {
            totalRatios += r;
        }

        // Distribute the remaining width proportionally
        for (int i = 0; i < minWidths.length; i++) {
            // The cast truncates each share, so up to one pixel per column is lost; in the example
            // above the four widths add up to 977, not 980.
            int extraWidth = (int) ((double) remainingWidth * ratios[i] / totalRatios);
            minWidths[i] += extraWidth; // Add the extra width to the minimum width
        }

        // Set the preferred widths for each column
        columnModel.getColumn(0).setPreferredWidth(minWidths[0]);
        columnModel.getColumn(1).setPreferredWidth(minWidths[1]);
        columnModel.getColumn(2).setPreferredWidth(minWidths[2]);
        columnModel.getColumn(3).setPreferredWidth(minWidths[3]);
    }

    /**
     * Attaches one TextFieldActionListener and one NumericMouseAdapter, both bound to this dialog;
     * the flag selects numeric behaviour and is true only for the planned-quantity field.
     */
    private void bindFieldListeners(boolean onlyNumber, javax.swing.JTextField textField) {
        TextFieldActionListener actionListener = new TextFieldActionListener(this, onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(this, onlyNumber);
        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseAdapter);
    }

    /**
     * Column order must agree across getColumnValue, getColumnClass, getColumnName and
     * getDbColumnName; each switch uses the same 0 to 3 indexes, and getColumnCount returns 4 to
     * match COLUMN_TYPES.
     */
    private ObjectTableModel<ResponseProductTreeDto> createTableModel() {
        // Column data Types
        final Class<?>[] COLUMN_TYPES = new Class<?>[]{
            Integer.class, String.class, String.class, String.class
        };

        return new ObjectTableModel<ResponseProductTreeDto>() {
            @Override
            public Object getColumnValue(ResponseProductTreeDto productTree, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return productTree.getProductTreeId();
                    case 1:
                        // Columns 1 and 2 read through getMaterial(), so every row shown here is
                        // expected to carry a material.
                        return productTree.getMaterial().getStockNo();
                    case 2:
                        return productTree.getMaterial().getStockName();
                    case 3:
                        return productTree.getRevisionNo();
                    default:
                        return null;
                }
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return COLUMN_TYPES[columnIndex];
            }

            @Override
            public int getColumnCount() {
                return 4;
            }

            @Override
            public String getColumnName(int column) {
                switch (column) {
                    case 0:
                        // Headers are translated each time they are asked for, so they follow the
                        // current locale whenever the table header repaints.
                        return translator.translate("product-tree-id");
                    case 1:
                        return translator.translate("material-no");
                    case 2:
                        return translator.translate("material");
                    case 3:
                        return translator.translate("revision-no");
                    default:
                        return null;
                }
            }

            @Override
            public String getDbColumnName(int column) {
                switch (column) {
                    case 0:
                        return "product_tree_id";
                    case 1:
                        return "material_no";
                    case 2:
                        return "material_name";
                    case 3:
                        return "REVISION_NO";
                    default:
                        return null;
                }
            }
        };
    }

    @Override
    public void onLocaleChanged() {
        refreshTexts();
    }

    @Override
    public java.awt.Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Loads the first page on a plain background thread, so the constructor returns, and a modal
     * show can start, without waiting for data. Any failure is logged only.
     */
    private void loadDataAsync() {
        new Thread(() -> {
            try {
                initTaskRunner();
                refreshTexts();
                paginator.refresh();
            } catch (Exception e) {
                LOG.error("Exception", e);
            }
        }).start();
    }

    /**
     * Sets the translated text on every button and label; the checkbox keeps its fixed "Standard"
     * text.
     */
    void refreshTexts() {
        backButton.setText(AppContext.getInstance().translate("back"));
        createButton.setText(AppContext.getInstance().translate("create"));
        searchButton.setText(AppContext.getInstance().translate("search"));
        plannedQuantityLabel.setText(AppContext.getInstance().translate("planned-quantity"));
        confirmButton.setText(AppContext.getInstance().translate("confirm"));
        searchByLabel.setText(AppContext.getInstance().translate("search-by"));
        referenceIdLabel.setText(AppContext.getInstance().translate("reference-id"));
        unitLabel.setText(AppContext.getInstance().translate("unit"));
    }

    /**
     * Stops the task runner if it was ever created, then hides and disposes the dialog, which ends
     * the modal wait of whoever showed it.
     */
    private void closeDialog() {
        if (taskRunner != null) {
            taskRunner.shutdown();
        }
        setVisible(false);
        dispose();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        mainPanel = new JPanel();
        leftPanel = new JPanel();
        plannedQuantityLabel = new JLabel();
        plannedQuantityField = new JTextField();
        confirmButton = new JButton();
        referenceIdLabel = new JLabel();
        referenceIdField = new JTextField();
        standardCheckBox = new JCheckBox();
        unitLabel = new JLabel();
        unitComboBox = new JComboBox<>();
        tablePanel = new JPanel();
        bottomPanel = new JPanel();
        backButton = new JButton();
        createButton = new JButton();
        searchPanel = new JPanel();
        searchByLabel = new JLabel();
        searchField = new JTextField();
        searchButton = new JButton();

        setBackground(new Color(18, 21, 32));
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        mainPanel.setBackground(new Color(18, 21, 32));
        mainPanel.setPreferredSize(new Dimension(1280, 680));
        mainPanel.setLayout(new AbsoluteLayout());

        leftPanel.setBackground(new Color(18, 21, 32));
        leftPanel.setLayout(new AbsoluteLayout());

        plannedQuantityLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        plannedQuantityLabel.setForeground(new Color(51, 204, 0));
        plannedQuantityLabel.setText("Planned Quantity");
        leftPanel.add(plannedQuantityLabel, new AbsoluteConstraints(10, 160, 230, 40));

        plannedQuantityField.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        plannedQuantityField.setToolTipText("");
        // Disabled until a row with a material is selected; the selection listener turns it on.
        plannedQuantityField.setEnabled(false);
        leftPanel.add(plannedQuantityField, new AbsoluteConstraints(10, 200, 230, 50));
        plannedQuantityField.getAccessibleContext().setAccessibleName("txtfldPlannedQuantity");

        confirmButton.setBackground(new Color(53, 86, 99));
        confirmButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        confirmButton.setForeground(new Color(255, 255, 255));
        confirmButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png"))); // NOI18N
        confirmButton.setText("Confirm");
        confirmButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onConfirmClicked(evt);
            }
        });
        leftPanel.add(confirmButton, new AbsoluteConstraints(10, 390, 230, 80));

        referenceIdLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        referenceIdLabel.setForeground(new Color(255, 153, 51));
        referenceIdLabel.setText("Referance ID");
        leftPanel.add(referenceIdLabel, new AbsoluteConstraints(10, 10, 230, 40));

        referenceIdField.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        leftPanel.add(referenceIdField, new AbsoluteConstraints(10, 50, 230, 50));

        standardCheckBox.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        standardCheckBox.setForeground(new Color(255, 255, 255));
        standardCheckBox.setText("Standard");
        leftPanel.add(standardCheckBox, new AbsoluteConstraints(10, 100, 230, 60));

        unitLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        unitLabel.setForeground(new Color(51, 204, 0));
        unitLabel.setText("Unit");
        leftPanel.add(unitLabel, new AbsoluteConstraints(10, 270, 120, 50));

        unitComboBox.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        unitComboBox.setMinimumSize(new Dimension(110, 50));
        unitComboBox.setPreferredSize(new Dimension(110, 50));
        leftPanel.add(unitComboBox, new AbsoluteConstraints(130, 270, 110, 50));

        // The left input column sits right of the 980-wide table panel placed at x=12, leaving 18
        // pixels between them.
        mainPanel.add(leftPanel, new AbsoluteConstraints(1010, 74, 250, 490));

        tablePanel.setBackground(new Color(18, 21, 32));
        tablePanel.setPreferredSize(new Dimension(1000, 435));
        tablePanel.setLayout(new AbsoluteLayout());
        mainPanel.add(tablePanel, new AbsoluteConstraints(12, 74, 980, 490));

        bottomPanel.setBackground(new Color(18, 21, 32));
        bottomPanel.setLayout(new AbsoluteLayout());

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new Color(255, 255, 255));
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        bottomPanel.add(backButton, new AbsoluteConstraints(1010, 0, 230, 80));

        createButton.setBackground(new Color(0, 153, 204));
        createButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        createButton.setForeground(new Color(255, 255, 255));
        createButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        createButton.setText("Create");
        // Create starts disabled and is enabled only by onConfirmClicked.
        createButton.setEnabled(false);
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCreateClicked(evt);
            }
        });
        bottomPanel.add(createButton, new AbsoluteConstraints(10, 0, 230, 80));

        mainPanel.add(bottomPanel, new AbsoluteConstraints(12, 570, 1260, -1));

        searchPanel.setBackground(new Color(18, 21, 32));
        searchPanel.setLayout(new AbsoluteLayout());

        searchByLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        searchByLabel.setForeground(new Color(255, 255, 255));
        searchByLabel.setText("Search by Material No");
        searchPanel.add(searchByLabel, new AbsoluteConstraints(10, 10, 320, 40));

        searchField.setBackground(new Color(132, 148, 160));
        searchField.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        searchPanel.add(searchField, new AbsoluteConstraints(330, 10, 390, 40));

        searchButton.setBackground(new Color(53, 86, 99));
        searchButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        searchButton.setForeground(new Color(255, 255, 255));
        searchButton.setText("Search");
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSearchClicked(evt);
            }
        });
        searchPanel.add(searchButton, new AbsoluteConstraints(730, 10, 100, 40));

        mainPanel.add(searchPanel, new AbsoluteConstraints(0, 0, 1280, -1));

        getContentPane().add(mainPanel, new AbsoluteConstraints(0, 0, 1270, 680));

    }

    private void onBackClicked(ActionEvent evt) {
        closeDialog();
    }

    private void onCreateClicked(ActionEvent evt) {
        // An AtomicBoolean carries the result from the background task to the completion callback,
        // since a lambda can only capture effectively final variables.
        AtomicBoolean result = new AtomicBoolean(false);
        taskRunner.runAsync(
                () -> {
                    try {
                        // createProdOrder catches its own exceptions and returns false, so this
                        // catch sees only what escapes it. With false, the completion step does
                        // nothing and the dialog stays open for another try.
                        result.set(createProdOrder(selectedProductTree));
                        return 1;
                    } catch (Exception e) {
                        LOG.error("CreateJobForm | btnCreate | Exception : {}", e.getMessage(), e);
                        throw new RuntimeException(e);
                    }
                },
                () -> {
                    // On success it reloads the page, shows the success message and closes the
                    // dialog; closing disposes it, so the reload is not seen here.
                    if (result.get()) {
                        paginator.refresh();
                        String msg = translator.translate("create-success");
                        MessageDialogs.showMessageWithReport((Component) this, (Object) msg, JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);
                        closeDialog();
                    }
                }
        ).exceptionally(throwable -> {
            // Failures that escape the task arrive here off the Swing thread, so the error dialog
            // is posted with invokeLater.
            SwingUtilities.invokeLater(() -> MessageDialogs.showMessage(this, "CreateJobForm ERROR : " + throwable.getMessage(), JOptionPane.ERROR_MESSAGE));
            return null;
        });
    }

    private void onSearchClicked(ActionEvent evt) {
        // The search text is stored on the pagination model before the refresh, so the next page
        // load applies it; an empty field is passed as is.
        paginationModel.setSearchText(searchField.getText());
        paginator.refresh();
    }

    private void onConfirmClicked(ActionEvent evt) {
        // The text has to parse as an int; an empty or out-of-range value leaves the quantity
        // unconfirmed. The int is held as a double so the unit conversion can produce fractions.
        try {
            plannedQuantity = Integer.parseInt(plannedQuantityField.getText());
        } catch (NumberFormatException e) {
            return;
        }
        // Locks the field after a successful parse, so the confirmed number and the visible text
        // stay the same until the dialog closes.
        confirmButton.setEnabled(false);
        plannedQuantityField.setEditable(false);
        createButton.setEnabled(true);
    }

    /**
     * Builds the order DTO from the product tree and current form state and sends it, returning
     * true only when the API call returns without an exception. Any exception is printed, shown in
     * a report dialog and turned into false, so the caller never sees it.
     */
    private boolean createProdOrder(ResponseProductTreeDto productTree) throws IOException {
        try {
            RequestCreateProdOrderDto prodOrderDto = new RequestCreateProdOrderDto();
            // Start and finish are both set to the current time at the moment the request is
            // built.
            prodOrderDto.setStartDate(new Date());
            prodOrderDto.setFinishDate(new Date());
            List<RequestCreateProdOrderMaterialDto> prodOrderMaterialList = new ArrayList<>();
            // The order carries exactly one material entry, the selected tree's stock id and
            // number.
            RequestCreateProdOrderMaterialDto material = new RequestCreateProdOrderMaterialDto();
            material.setMaterialId(productTree.getMaterial().getStockId());
            material.setMaterialNo(productTree.getMaterial().getStockNo());
            prodOrderMaterialList.add(material);
            prodOrderDto.setProdOrderMaterialList(prodOrderMaterialList);
            // The checkbox picks the order type: checked gives a standard production order,
            // unchecked an external one; every order starts as PLANNED.
            if (standardCheckBox.isSelected()) {
                prodOrderDto.setProdOrderType(ProdOrderTypeEnum.STANDARD_PRODUCTION_ORDER);
            } else {
                prodOrderDto.setProdOrderType(ProdOrderTypeEnum.EXTERNAL_PRODUCTION_ORDER);
            }
            prodOrderDto.setProdOrderStatus(ProdOrderStatusEnum.PLANNED);
            prodOrderDto.setProductTreeId(productTree.getProductTreeId());
            prodOrderDto.setReferenceId(referenceIdField.getText());
            // Converted locally so a retried create does not convert the quantity twice
            double quantity = plannedQuantity;
            // Conversion applies only when the chosen unit text equals the first measure's
            // alternative unit; the base unit, or a tree with no measure list, sends the confirmed
            // quantity as it is.
            if (unitComboBox.getSelectedItem() != null && !unitComboBox.getSelectedItem().toString().isEmpty()
                    && selectedProductTree.getMaterial() != null && selectedProductTree.getMaterial().getStockUnitMeasureList() != null
                    && !selectedProductTree.getMaterial().getStockUnitMeasureList().isEmpty()
                    && selectedProductTree.getMaterial().getStockUnitMeasureList().get(0) != null
                    && unitComboBox.getSelectedItem().toString().equals(selectedProductTree.getMaterial().getStockUnitMeasureList().get(0).getAlternativeUnit())) {

                double denominator = selectedProductTree.getMaterial().getStockUnitMeasureList().get(0).getDenominator();
                double numerator = selectedProductTree.getMaterial().getStockUnitMeasureList().get(0).getNumerator();

                // Scales by numerator over denominator: numerator 3, denominator 2 and a confirmed
                // 10 give 15.0 sent to the API.
                quantity = (numerator / denominator) * plannedQuantity;
            }

            prodOrderDto.setQuantity(quantity);
            // The plant comes from the application context, not from the form.
            prodOrderDto.setPlantId(AppContext.getInstance().getPlantId());
            EndJobApiService.getInstance().createProdOrder(prodOrderDto);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialogs.showMessageWithReport((Component) this, (Object) e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            return false;
        }

    }
}
