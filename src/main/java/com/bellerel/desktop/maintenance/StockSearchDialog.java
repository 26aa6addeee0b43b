/*
 * Modal, undecorated dialog for finding stock records, either by a barcode that is typed in or
 * scanned, or by a component taken from the current job order, and then picking one of them. The
 * constructor builds a six-column table and wraps its model in a StockTrackingPageModel that
 * PaginationPanel reloads on every refresh(). A background task registers the dialog with
 * BarcodeService when a port whose name contains "msfbarcode" exists. Search actions set filters
 * on that shared page model and then refresh the paginator. Select copies the chosen row's barcode
 * and quantity into fields that callers read through the getters once closeDialog has disposed the
 * window.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.barcode.BarcodeService;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.port.PortRegistry;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.StockTrackingPageModel;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.stock.ResponseStockTrackingDto;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jssc.SerialPortException;

import org.apache.commons.lang3.StringUtils;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockSearchDialog extends javax.swing.JDialog implements Localizable, BarcodeEventListener {

    private static Logger log = LoggerFactory.getLogger(StockSearchDialog.class);
    private javax.swing.JTable stockTable;

    /**
     * Page model that feeds the paginator; onSearchClicked and onInputChanged set its barcode,
     * mode and component filters before each refresh.
     */
    private StockTrackingPageModel searchQuery;
    /**
     * Holds the rows of the current page; the selection listener indexes getObjectRows() with
     * model indices, not view indices.
     */
    private ObjectTableModel<ResponseStockTrackingDto> stockTableModel;
    private PaginationPanel<ResponseStockTrackingDto> paginator;
    /**
     * Runs only the barcode-port lookup so it stays off the event thread; closeDialog shuts it
     * down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by the selection listener and null while no row is selected; onSelectClicked reads its
     * barcode and quantity.
     */
    private ResponseStockTrackingDto selectedStock;
    private String selectedBarcode;
    private double selectedStockQuantity;
    /**
     * Filled only by Select in input-change mode and cleared by Close, so after Close a caller
     * reads null here.
     */
    private JobOrderStock selectedInputStock;
    /**
     * Fixed at construction; it decides whether combo changes trigger a search, whether Select
     * records the combo item, and it is passed to the page model on each search.
     */
    private boolean inputStockChange;

    /**
     * Reapplies translated texts to the widgets that carry text; the search button has only an
     * icon. Called from the constructor, on locale changes and after the scanner listener is
     * registered.
     */
    void updateButtonTexts() {
        closeButton.setText(AppContext.getInstance().translate("Close"));
        selectButton.setText(AppContext.getInstance().translate("select"));
        inputLabel.setText(AppContext.getInstance().translate("component"));
        addStockButton.setText(AppContext.getInstance().translate("add-stock-with-barcode"));
    }

    /**
     * Equipment barcodes are only logged here; they do not fill the field or start a search.
     */
    @Override
    public void onEquipmentBarcodeReceived(String eventObject, EquipmentDto equipmentDto) {
        log.info("LoadJobForm onAddBarcodeEvent barcode {}", eventObject);
    }

    /**
     * Creates the stock search dialog.
     */
    public StockSearchDialog(JDialog parentFrame, boolean forInputStockChange) {
        // The second argument makes the dialog modal, so the caller's setVisible(true) blocks
        // until closeDialog disposes it.
        super(parentFrame, true);
        // Any exception during setup is logged and not rethrown, so the caller still receives the
        // dialog object.
        try {
            this.inputStockChange = forInputStockChange;
            setSize(new Dimension(1280, 770));
            initComponents();

            LocaleManager.getInstance().addObserver(this);
            // The barcode field gets text-mode listeners (onlyNumber false).
            attachInputListeners(false, barcodeField);
            updateButtonTexts();

            // The table is built here rather than in initComponents because its model comes from
            // createStockTableModel.
            this.stockTableModel = createStockTableModel();
            this.stockTable = new JTable(stockTableModel);

            TableStyler.style(stockTable);
            // All six columns get the same preferred width of 50, so none is favoured when the
            // table shares out its width.
            javax.swing.table.TableColumnModel columnModel = stockTable.getColumnModel();
            columnModel.getColumn(0).setPreferredWidth(50);
            columnModel.getColumn(1).setPreferredWidth(50);
            columnModel.getColumn(2).setPreferredWidth(50);
            columnModel.getColumn(3).setPreferredWidth(50);
            columnModel.getColumn(4).setPreferredWidth(50);
            columnModel.getColumn(5).setPreferredWidth(50);

            // Sorting makes view rows differ from model rows, which is why the selection listener
            // converts the index.
            stockTable.setAutoCreateRowSorter(true);
            searchQuery = new StockTrackingPageModel(this.stockTableModel);

            // Offers page sizes of 5 to 100 rows and starts at 10; the paginator's panel, which
            // contains the table, is what gets added to the window.
            this.paginator = PaginationPanel.create(stockTable, searchQuery, new int[]{5, 10, 20, 50, 75, 100}, 10);
            // initComponents gave tablePanel an AbsoluteLayout; BorderLayout lets the paginator at
            // CENTER fill the whole 1280x610 area.
            tablePanel.setLayout(new java.awt.BorderLayout());
            tablePanel.add(this.paginator.getContentPanel(), java.awt.BorderLayout.CENTER);

            stockTable.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
                @Override
                public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                    // Intermediate events fired while a selection is still being dragged are
                    // ignored, so selectedStock is set once per completed change.
                    if (!e.getValueIsAdjusting()) {
                        if (StockSearchDialog.this.stockTable.getSelectedRow() > -1) {
                            int selectedStockRow = StockSearchDialog.this.stockTable.getSelectedRow();
                            // For example, after sorting by quantity, view row 0 may be model row
                            // 3; without this conversion the wrong DTO would be picked.
                            selectedStockRow = StockSearchDialog.this.stockTable.convertRowIndexToModel(selectedStockRow);
                            selectedStock = StockSearchDialog.this.stockTableModel.getObjectRows().get(selectedStockRow);
                            selectButton.setEnabled(true);
                        } else {
                            // Keeps Select enabled only while selectedStock points at a row, so
                            // onSelectClicked has a stock to read.
                            selectedStock = null;
                            selectButton.setEnabled(false);
                        }
                    }
                }
            });

            // Adding the first item to the empty combo selects it and fires onInputChanged with
            // index 0, which that handler ignores, so loading starts no search.
            loadJobOrderStocks();

            // Each combo entry is shown as "stockNo || stockName".
            ComboBoxHelper.applyRenderer(inputComboBox, 60, (item) -> {
                return item.getStockNo() + " || " + item.getStockName();
            });
            CollectionUtils.configureComboBox(inputComboBox, 40);

            // Started last so that paginator already exists when the task's invokeLater callback
            // calls refresh().
            startBarcodeListener();
        } catch (Exception ex) {
            log.error("Exception", ex);
        }

    }

    /**
     * Replaces the combo items with the current job order's stock-to-use list, in list order. When
     * there is no current job order, the combo is left as it is.
     */
    private void loadJobOrderStocks() {
        JobOrder jobOrderData = AppContext.getInstance().getCurrentModeEmployeeJobOrder();
        if (jobOrderData != null) {
            this.inputComboBox.removeAllItems();
            for (JobOrderStock jobOrderStockData : jobOrderData.getStockToUseList()) {
                this.inputComboBox.addItem(jobOrderStockData);
            }
        }
    }

    /**
     * Maps each DTO to six columns: warehouse, location, material number, material name, barcode
     * and quantity. Column 5 reports Double, so the sorter compares quantities as numbers: 9.5
     * sorts before 10, where a text comparison would put "10" first. Headers are translated each
     * time getColumnName is called.
     */
    private ObjectTableModel<ResponseStockTrackingDto> createStockTableModel() {
        return new ObjectTableModel<ResponseStockTrackingDto>() {
            @Override
            public Object getColumnValue(ResponseStockTrackingDto stockTrackingDto, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return stockTrackingDto.getWarehouseName();
                    case 1:
                        return stockTrackingDto.getLocationNo();
                    case 2:
                        return stockTrackingDto.getMaterialNo();
                    case 3:
                        return stockTrackingDto.getMaterialName();
                    case 4:
                        return stockTrackingDto.getBarcode();
                    case 5:
                        return stockTrackingDto.getQuantity();
                    default:
                        return null;
                }
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return columnIndex == 5 ? Double.class : String.class;
            }

            @Override
            public int getColumnCount() {
                return 6;
            }

            @Override
            public String getColumnName(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return AppContext.getInstance().translate("warehouse");
                    case 1:
                        return AppContext.getInstance().translate("location");
                    case 2:
                        return AppContext.getInstance().translate("material-no");
                    case 3:
                        return AppContext.getInstance().translate("material");
                    case 4:
                        return AppContext.getInstance().translate("barcode");
                    case 5:
                        return AppContext.getInstance().translate("quantity");
                    default:
                        return null;
                }
            }

            @Override
            public String getColumnTooltip(int col) {
                return null;
            }
        };
    }

    @Override
    public void onLocaleChanged() {
        updateButtonTexts();
    }

    @Override
    public java.awt.Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Shared exit path for Close and Select: it stops the scanner service, lets the executor
     * finish without taking new tasks, and disposes the window, which releases the caller blocked
     * in setVisible.
     */
    private void closeDialog() {
        BarcodeService.getInstance().stop();
        executor.shutdown();
        this.dispose();
    }

    @Override
    public void onBarcodeReceived(String eventObject) {
        if (StringUtils.isBlank(eventObject)) {
            log.info("TransferNotificationListForm actionBarcodeEvent LEVEL-0.1 barcode NULL");
            return;
        }

        this.barcodeField.setText(eventObject);
        onSearchClicked(null);
    }

    /**
     * Runs on the executor. It takes the first port name containing "msfbarcode" and registers
     * this dialog with BarcodeService. With no such port, no listener is added and search works
     * only through the field. Registration errors are logged, and UI updates are handed back to
     * the event thread with invokeLater.
     */
    private void startBarcodeListener() {
        this.executor.submit(() -> {
            Set<String> ports = PortRegistry.getInstance().getPortNames();

            ports.stream().filter(k -> k.contains("msfbarcode")).findFirst().ifPresent((foundedPort) -> {
                try {
                    BarcodeService.getInstance().addListener(this);
                    SwingUtilities.invokeLater(() -> {
                        updateButtonTexts();
                        paginator.refresh();
                    });
                } catch (SerialPortException | InterruptedException e) {
                    log.error("StockSearchListDialog initValues BarcodeService Exception e: {}", e.getMessage(), e);
                }
            });
        });
    }

    /**
     * Gives the field an action listener and a mouse adapter, both bound to this dialog and both
     * passed the same onlyNumber flag.
     */
    private void attachInputListeners(boolean onlyNumber, JTextField textField) {
        TextFieldActionListener actionListener = new TextFieldActionListener(this, onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(this, onlyNumber);

        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseAdapter);
    }

    /**
     * @return the selectedBarcode
     */
    public String getSelectedBarcode() {
        return selectedBarcode;
    }

    /**
     * @param selectedBarcode the selectedBarcode to set
     */
    public void setSelectedBarcode(String selectedBarcode) {
        this.selectedBarcode = selectedBarcode;
    }

    /**
     * @return the selectedStock
     */
    public ResponseStockTrackingDto getSelectedStock() {
        return selectedStock;
    }

    /**
     * @param selectedStock the selectedStock to set
     */
    public void setSelectedStock(ResponseStockTrackingDto selectedStock) {
        this.selectedStock = selectedStock;
    }

    /**
     * @return the selectedInputStock
     */
    public JobOrderStock getSelectedInputStock() {
        return selectedInputStock;
    }

    /**
     * @param selectedInputStock the selectedInputStock to set
     */
    public void setSelectedInputStock(JobOrderStock selectedInputStock) {
        this.selectedInputStock = selectedInputStock;
    }

    /**
     * @return the selectedStockQuantity
     */
    public double getSelectedStockQuantity() {
        return selectedStockQuantity;
    }

    /**
     * @param selectedStockQuantity the selectedStockQuantity to set
     */
    public void setSelectedStockQuantity(double selectedStockQuantity) {
        this.selectedStockQuantity = selectedStockQuantity;
    }

    /**
     * Lays out fixed pixel regions that fill the 1280x770 window: a search strip at y 0–80, the
     * table area at 80–690 and the button strip at 690–770 (80 + 610 + 80 = 770).
     */
    private void initComponents() {
        buttonPanel = new JPanel();
        closeButton = new JButton();
        selectButton = new JButton();
        addStockButton = new JButton();
        tablePanel = new JPanel();
        searchPanel = new JPanel();
        inputLabel = new JLabel();
        inputComboBox = new JComboBox<>();
        barcodeField = new JTextField();
        searchButton = new JButton();

        setBackground(new Color(18, 21, 32));
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        buttonPanel.setBackground(new Color(18, 21, 32));
        buttonPanel.setLayout(new AbsoluteLayout());

        closeButton.setBackground(new Color(53, 86, 99));
        closeButton.setFont(new Font("Tahoma", 1, 18));
        closeButton.setForeground(new Color(255, 255, 255));
        closeButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        buttonPanel.add(closeButton, new AbsoluteConstraints(1070, 10, 200, 60));

        selectButton.setBackground(new Color(204, 0, 204));
        selectButton.setFont(new Font("Tahoma", 1, 18));
        selectButton.setForeground(new Color(255, 255, 255));
        selectButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/select-40.png")));
        selectButton.setText("Select");
        // Starts disabled; the table's selection listener enables it.
        selectButton.setEnabled(false);
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSelectClicked(evt);
            }
        });
        buttonPanel.add(selectButton, new AbsoluteConstraints(850, 10, 200, 60));

        addStockButton.setBackground(new Color(255, 204, 51));
        addStockButton.setFont(new Font("Tahoma", 1, 18));
        addStockButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/plus.png")));
        addStockButton.setText("Add Stock with a Barcode");
        // Starts disabled; onSearchClicked enables it only when a search finds no rows.
        addStockButton.setEnabled(false);
        addStockButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAddStockClicked(evt);
            }
        });
        buttonPanel.add(addStockButton, new AbsoluteConstraints(10, 10, 460, 60));

        getContentPane().add(buttonPanel, new AbsoluteConstraints(0, 690, 1280, 80));

        tablePanel.setPreferredSize(new Dimension(1000, 435));
        tablePanel.setLayout(new AbsoluteLayout());
        getContentPane().add(tablePanel, new AbsoluteConstraints(0, 80, 1280, 610));

        searchPanel.setBackground(new Color(18, 21, 32));
        searchPanel.setLayout(new AbsoluteLayout());

        inputLabel.setFont(new Font("Tahoma", 1, 18));
        inputLabel.setForeground(new Color(255, 255, 255));
        inputLabel.setHorizontalAlignment(SwingConstants.CENTER);
        inputLabel.setText("Input");
        inputLabel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255)));
        searchPanel.add(inputLabel, new AbsoluteConstraints(10, 10, 240, 60));

        inputComboBox.setFont(new Font("Tahoma", 1, 18));
        inputComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onInputChanged(evt);
            }
        });
        searchPanel.add(inputComboBox, new AbsoluteConstraints(270, 10, 560, 60));

        barcodeField.setFont(new Font("Tahoma", 1, 18));
        searchPanel.add(barcodeField, new AbsoluteConstraints(850, 10, 350, 60));

        searchButton.setBackground(new Color(255, 204, 0));
        searchButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/search-barcode-2-40.png")));
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSearchClicked(evt);
            }
        });
        searchPanel.add(searchButton, new AbsoluteConstraints(1210, 10, 60, 60));

        getContentPane().add(searchPanel, new AbsoluteConstraints(0, 0, 1280, 80));
    }

    /**
     * Clears only the component choice before closing, so the caller sees no selectedInputStock.
     */
    private void onCloseClicked(ActionEvent evt) {
        selectedInputStock = null;
        closeDialog();
    }

    /**
     * Reached only through the Select button, which the selection listener enables only while a
     * row is selected. In input-change mode it also records the combo's current JobOrderStock.
     */
    private void onSelectClicked(ActionEvent evt) {
        setSelectedBarcode(this.selectedStock.getBarcode());
        setSelectedStockQuantity(this.selectedStock.getQuantity());
        if (inputStockChange) {
            selectedInputStock = (JobOrderStock) this.inputComboBox.getSelectedItem();
        }

        closeDialog();
    }

    /**
     * Uses the field text as it stands, empty text included, and marks the query with the dialog's
     * mode. The emptiness check reads the table model right after refresh(), and a non-empty
     * result leaves the add-stock button's state unchanged.
     */
    private void onSearchClicked(ActionEvent evt) {
        this.searchQuery.setBarcode(this.barcodeField.getText());
        this.searchQuery.setForInputStockChange(this.inputStockChange);
        paginator.refresh();

        if (stockTableModel.getObjectRows().isEmpty()) {
            this.addStockButton.setEnabled(true);
        }
    }

    /**
     * Acts only in plain search mode and only for items after the first. It drops the barcode
     * filter from the query and from the field so that results are filtered by the chosen
     * component alone. In input-change mode the combo only chooses what Select records.
     */
    private void onInputChanged(ActionEvent evt) {
        if (!inputStockChange && inputComboBox.getSelectedIndex() > 0) {
            this.searchQuery.setBarcode("");
            this.searchQuery.setSelectedComponent((JobOrderStock) inputComboBox.getSelectedItem());
            paginator.refresh();
            if (!this.barcodeField.getText().isEmpty()) {
                this.barcodeField.setText("");
            }
        }
    }

    /**
     * Opens AddNewStockDialog for the typed barcode and selected component only when a component
     * is chosen, the barcode field is not empty and the last search returned no rows; otherwise it
     * shows a warning. Either way the button is disabled afterwards, so another empty search is
     * needed to enable it again.
     */
    private void onAddStockClicked(ActionEvent evt) {
        if (this.inputComboBox.getSelectedIndex() >= 0 && !this.barcodeField.getText().isEmpty() && stockTableModel.getObjectRows().isEmpty()) {
            AddNewStockDialog addNewStockDialog = new AddNewStockDialog(this, true, this.barcodeField.getText(), (JobOrderStock) this.inputComboBox.getSelectedItem(), null);
            addNewStockDialog.setVisible(true);
        } else {
            MessageDialogs.showMessageWithReport((Component) this, (Object) "Search for a barcode first", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
        }
        addStockButton.setEnabled(false);
    }

    private javax.swing.JButton addStockButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton searchButton;
    private javax.swing.JButton selectButton;
    private javax.swing.JComboBox<com.bellerel.desktop.config.JobOrderStock> inputComboBox;
    private javax.swing.JLabel inputLabel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JTextField barcodeField;
}
