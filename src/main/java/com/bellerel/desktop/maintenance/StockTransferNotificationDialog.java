/*
 * Shows a modal, undecorated dialog where an operator picks one of the given job-order input
 * stocks from a paged, sortable table, then either requests a quantity of it as a transfer or
 * swaps it for another material chosen in StockSearchDialog. Selecting a row fills the name field,
 * proposes needed minus current quantity as the amount and enables the Request and Change buttons,
 * and selectedStockId carries that choice into the request. Request work runs on one static worker
 * thread shared by every instance, and the button and field updates after a request are queued
 * back to Swing through invokeLater. Both actions build a REQUESTED transfer-posting notification
 * and send it through StockService, and a Change also reloads the operation from EndJobApiService
 * and replaces the old stock in the current job order's list. Translated texts are re-applied
 * whenever LocaleManager reports a locale change.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.dcdnet.dialogs.BubbleTip;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.StockDataSource;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.StockDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.stock.ResponseStockTrackingDto;
import com.bellerel.dto.stocktransfer.notification.RequestCreateStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.RequestCreateStockTransferNotificationDto;
import com.bellerel.enums.GoodMovementDocumentTypeEnum;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockTransferNotificationDialog extends javax.swing.JDialog implements Localizable {

    Logger logger = LoggerFactory.getLogger(StockTransferNotificationDialog.class);

    /**
     * Stock id of the row last selected in the table, copied into each Request; it stays 0 until a
     * row is selected and is set back to 0 when the selected row has no object.
     */
    private int selectedStockId;

    JTable stockTable;

    /**
     * Supplies stock rows to stockTableModel from the list passed to the constructor; its
     * process-material flag is toggled by the check box and takes effect on the next paginator
     * refresh.
     */
    StockDataSource stockDataSource;

    ObjectTableModel<StockDto> stockTableModel;

    VirtualKeyboard inputEventHandler = VirtualKeyboard.getInstance();

    AppContext appContext = AppContext.getInstance();
    /**
     * Warning texts cached by updateTexts and shown by onRequestClicked; they stay null until
     * updateTexts first runs at the end of the constructor.
     */
    private String enterQuantityMessage;
    private String quantityMinusMessage;
    /**
     * Refers to this dialog so the inner listener classes, where this means the listener, can pass
     * the dialog as owner of the virtual keyboard.
     */
    private JDialog dialog = this;

    /**
     * Static, so one worker thread serves all instances and background refreshes and requests from
     * any dialog run one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(1);

    private PaginationPanel<StockDto> stockPaginator;

    /**
     * Sets the translated label, button and check box texts and refreshes the two cached warning
     * messages; it reads components created in initComponents, so it can only run after that
     * method, and it runs again on each locale change.
     */
    void updateTexts() {

        selectInputLabel.setText(AppContext.getInstance().translate("select-input"));
        inputNameLabel.setText(AppContext.getInstance().translate("input-name"));
        quantityLabel.setText(AppContext.getInstance().translate("quantity"));
        requestButton.setText(AppContext.getInstance().translate("request"));
        backButton.setText(AppContext.getInstance().translate("back"));
        enterQuantityMessage = AppContext.getInstance().translate("stockTransferForm_enterQuantity");
        showProcessMaterialCheckBox.setText(AppContext.getInstance().translate("show-process-material"));
        quantityMinusMessage = AppContext.getInstance().translate("quantity-minus-message");
    }

    /**
     * Creates the dialog listing the given input stocks.
     */
    public StockTransferNotificationDialog(java.awt.Frame parentFrame, List<JobOrderStock> stockDtoList) {
        super(parentFrame);

        setTitle(AppContext.getInstance().translate("stock-transfer-notifications"));

        try {
            // The dialog is sized to the application's reported area less 50 pixels of width and
            // 80 of height, then centred on screen by setLocationRelativeTo(null).
            setSize(new Dimension(AppContext.getInstance().getWidthNew() - 50, AppContext.getInstance().getHeightNew() - 80));
            // initComponents must run before anything below, since it creates the fields and
            // panels the rest of the constructor uses.
            initComponents();
            // Being modal, showing this dialog blocks the caller's setVisible until it is
            // disposed.
            setModal(true);
            setUndecorated(true);

            setLocationRelativeTo(null);
            // Registers for locale changes so onLocaleChanged re-runs updateTexts.
            LocaleManager.getInstance().addObserver(this);

            // Pressing Enter or clicking in the quantity field opens the on-screen keyboard for
            // it; these listeners sit alongside the empty onQuantityFieldAction handler wired in
            // initComponents.
            quantityField.addActionListener(new InputFieldActionListener());
            quantityField.addMouseListener(new InputFieldMouseListener());

            // A JTextField's default document is a PlainDocument, so the cast holds;
            // NumericDocumentFilter then intercepts edits to the quantity text.
            PlainDocument doc = (PlainDocument) quantityField.getDocument();
            doc.setDocumentFilter(new NumericDocumentFilter());

            stockTableModel = createStockTableModel();

            stockTable = new JTable(stockTableModel);
            TableStyler.style(stockTable);

            TableColumnModel columnModelStock = stockTable.getColumnModel();

            // Preferred widths for the id, number and name columns; the other columns keep the
            // default.
            columnModelStock.getColumn(0).setPreferredWidth(10);
            columnModelStock.getColumn(1).setPreferredWidth(110);
            columnModelStock.getColumn(2).setPreferredWidth(80);

            // Sorting reorders only the view, which is why the selection listener converts the
            // selected row index back to the model index.
            stockTable.setAutoCreateRowSorter(true);

            // The data source wraps the given list and fills the model; the paginator then shows
            // it in pages of 5 to 100 rows, starting at 10 per page.
            stockDataSource = new StockDataSource(stockTableModel, stockDtoList);

            stockPaginator = PaginationPanel.create(stockTable, stockDataSource, new int[]{5, 10, 20, 50, 75, 100}, 10);

            // The GroupLayout that initComponents gave this panel is replaced here so the
            // paginator's panel fills it.
            tablePanel.setLayout(new BorderLayout());
            tablePanel.add(stockPaginator.getContentPanel(), BorderLayout.CENTER);

            stockTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {

                    // Adjusting events fire while a selection is still changing, such as during a
                    // drag; only the final event is handled.
                    if (!e.getValueIsAdjusting()) {

                        int selectedStockRow = stockTable.getSelectedRow();
                        // -1 means nothing is selected, for example after the selection is
                        // cleared, and the fields then keep their previous values.
                        if (selectedStockRow < 0) {
                            return;
                        }

                        // With the row sorter on, view row 0 may be model row 4, so the model
                        // index is what the object list is read with.
                        selectedStockRow = stockTable.convertRowIndexToModel(selectedStockRow);

                        StockDto selectedStock = stockTableModel.getObjectRows().get(selectedStockRow);
                        if (selectedStock != null) {
                            selectedStockId = selectedStock.getStockId();
                            inputStockNameField.setText(selectedStock.getStockName());
                            requestButton.setEnabled(true);
                            changeButton.setEnabled(true);

                            // The proposed amount is needed minus current quantity: needed 10 and
                            // quantity 3 give 7, passed through double2Scale with a scale of 1
                            // before it is shown. When quantity exceeds needed the proposal is
                            // negative, which the Request handler rejects with the quantity-minus
                            // warning.
                            double value = selectedStock.getNeeded() - selectedStock.getQuantity();
                            value = DassCommonUtils.double2Scale(value, 1);
                            quantityField.setText(String.valueOf(value));
                        } else {
                            // A selected row without an object clears the stored id and disables
                            // Request.
                            selectedStockId = 0;
                            requestButton.setEnabled(false);
                        }
                    }
                }
            });

            // Texts are set only now that all components exist, then the first page is loaded.
            updateTexts();
            stockPaginator.refresh();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * Builds the table model that maps each StockDto to six columns: id, number, name, quantity,
     * needed quantity and base unit, with header names looked up through translate.
     */
    private ObjectTableModel<StockDto> createStockTableModel() {

        // Column classes by index, returned by getColumnClass; JTable uses them to pick renderers
        // and the row sorter to decide how values are compared.
        Class<?>[] COLUMN_TYPES = {Integer.class, Integer.class, Integer.class, Double.class, Double.class, String.class, String.class};

        return new ObjectTableModel<StockDto>() {

            @Override
            public Object getColumnValue(StockDto stock, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return stock.getStockId();
                    case 1:
                        return stock.getStockNo();
                    case 2:
                        return stock.getStockName();
                    case 3:
                        return stock.getQuantity();
                    case 4:
                        return stock.getNeeded();
                    case 5:
                        return stock.getBaseUnit();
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
                return 6;
            }

            @Override
            public String getColumnName(int column) {
                switch (column) {
                    case 0:
                        return AppContext.getInstance().translate("id");
                    case 1:
                        return AppContext.getInstance().translate("component-no");
                    case 2:
                        return AppContext.getInstance().translate("component-name");
                    case 3:
                        return AppContext.getInstance().translate("quantity");
                    case 4:
                        return AppContext.getInstance().translate("needed");
                    case 5:
                        return AppContext.getInstance().translate("unit");
                    default:
                        return null;
                }
            }

            @Override
            public String getColumnTooltip(int column) {
                return null;
            }

        };

    }

    /**
     * Reloads the current page on the shared worker thread; a failure is logged and reported in an
     * error dialog whose text falls back to the exception's toString when it has no message.
     * Inside the lambda this is still the dialog, so the dialog owns the message.
     */
    public void refreshStocksAsync() {
        executor.submit(() -> {
            try {
                stockPaginator.refresh();

            } catch (Exception e) {
                logger.error("Exception", e);
                final String message = e.getMessage() == null ? e.toString() : e.getMessage();
                MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            }
        });
    }

    @Override
    public void onLocaleChanged() {
        // Re-applies translated texts, including the cached warning messages used by Request.
        updateTexts();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Opens the virtual keyboard for the field that fired the action, with this dialog as owner;
     * the event source must be a text component for the cast to hold.
     */
    public class InputFieldActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            inputEventHandler.showTextKeyboard(dialog, e, (JTextComponent) e.getSource());
        }
    }

    /**
     * Same as the action listener, triggered by a mouse click so touching the field brings up the
     * keyboard.
     */
    public class InputFieldMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            inputEventHandler.showTextKeyboard(dialog, e, (JTextComponent) e.getSource());
        }
    }

    /**
     * Creates and lays out every component: a header row with the title label and the
     * process-material check box, a stretching table panel beside a fixed input column, and a
     * bottom row with a filler panel and the Back button.
     */
    private void initComponents() {
        
        mainPanel = new javax.swing.JPanel();
        selectInputLabel = new javax.swing.JLabel();
        tablePanel = new javax.swing.JPanel();
        inputPanel = new javax.swing.JPanel();
        inputStockNameField = new javax.swing.JTextField();
        inputNameLabel = new javax.swing.JLabel();
        quantityLabel = new javax.swing.JLabel();
        quantityField = new javax.swing.JTextField();
        requestButton = new javax.swing.JButton();
        changeButton = new javax.swing.JButton();
        showProcessMaterialCheckBox = new javax.swing.JCheckBox();
        bottomPanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();

        setBackground(new java.awt.Color(18, 21, 32));
        setUndecorated(true);

        mainPanel.setBackground(new java.awt.Color(18, 21, 32));

        selectInputLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        selectInputLabel.setForeground(new java.awt.Color(0, 255, 102));
        selectInputLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        selectInputLabel.setText("SELECT INPUT");

        // The height of 234 is only a preferred size; in the main layout the panel's default
        // height is 524 and it stretches.
        tablePanel.setPreferredSize(new java.awt.Dimension(0, 234));

        javax.swing.GroupLayout panelStockLayout = new javax.swing.GroupLayout(tablePanel);
        tablePanel.setLayout(panelStockLayout);
        panelStockLayout.setHorizontalGroup(
                panelStockLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );
        panelStockLayout.setVerticalGroup(
                panelStockLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 524, Short.MAX_VALUE)
        );

        inputPanel.setBackground(new java.awt.Color(18, 21, 32));

        // Absolute layout: each component sits at a fixed x, y, width and height, here a 350-pixel
        // column with the name label at y 0, name field at 50, quantity label at 130, quantity
        // field at 180, Request at 350 and Change at 440, the buttons 80 high.
        inputPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Read-only and disabled; it is filled only by the table selection and cleared after a
        // successful request.
        inputStockNameField.setEditable(false);
        inputStockNameField.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        inputStockNameField.setEnabled(false);
        inputStockNameField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onInputStockFieldAction(evt);
            }
        });

        inputPanel.add(inputStockNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 350, 50));

        inputNameLabel.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        inputNameLabel.setForeground(new java.awt.Color(0, 255, 102));
        inputNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        inputNameLabel.setText("Input Name");
        inputPanel.add(inputNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 350, 50));

        quantityLabel.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        quantityLabel.setForeground(new java.awt.Color(0, 255, 102));
        quantityLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        quantityLabel.setText("Quantity");
        inputPanel.add(quantityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 130, 350, 50));

        quantityField.setBackground(new java.awt.Color(240, 240, 240));
        quantityField.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        quantityField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onQuantityFieldAction(evt);
            }
        });
        inputPanel.add(quantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 180, 350, 50));

        requestButton.setBackground(new java.awt.Color(255, 153, 51));
        requestButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        requestButton.setForeground(new java.awt.Color(255, 255, 255));
        requestButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/request-40.png"))); // NOI18N
        requestButton.setText("Request");
        // Stays disabled until a table row is selected.
        requestButton.setEnabled(false);
        requestButton.setFocusTraversalPolicyProvider(true);
        requestButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRequestClicked(evt);
            }
        });
        inputPanel.add(requestButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 350, 350, 80));

        changeButton.setBackground(new java.awt.Color(255, 153, 51));
        changeButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        changeButton.setForeground(new java.awt.Color(255, 255, 255));
        changeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/change-40.png"))); // NOI18N
        changeButton.setText("Change");
        // Also enabled only by a row selection.
        changeButton.setEnabled(false);
        changeButton.setFocusTraversalPolicyProvider(true);
        changeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onChangeClicked(evt);
            }
        });
        inputPanel.add(changeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 440, 350, 80));

        showProcessMaterialCheckBox.setFont(new java.awt.Font("sansserif", 1, 16)); // NOI18N
        showProcessMaterialCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        showProcessMaterialCheckBox.setText("SHOW PROCESS MATERIAL");
        showProcessMaterialCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onShowProcessMaterialChanged(evt);
            }
        });

        bottomPanel.setBackground(new java.awt.Color(18, 21, 32));

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(bottomPanel);
        bottomPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 909, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 80, Short.MAX_VALUE)
        );

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("BACK");
        backButton.setFocusTraversalPolicyProvider(true);
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(jPanel2Layout);
        // Horizontally the table panel takes the spare width while the input panel keeps its
        // preferred size and Back is fixed at 250; vertically the title row aligns on baseline and
        // the bottom row defaults to 80 high.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(56, 56, 56)
                                .addComponent(selectInputLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 291, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(149, 149, 149)
                                .addComponent(showProcessMaterialCheckBox)
                                .addContainerGap(433, Short.MAX_VALUE))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(tablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 815, Short.MAX_VALUE)
                                .addGap(5, 5, 5)
                                .addComponent(inputPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5))
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(bottomPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(backButton, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(selectInputLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(showProcessMaterialCheckBox))
                                .addGap(5, 5, 5)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(tablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
                                        .addComponent(inputPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                        .addComponent(bottomPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(backButton, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                                .addGap(0, 0, 0))
        );

        // The content pane holds only mainPanel, with 5-pixel gaps at the left, right and top and
        // a default container gap at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5, 5, 5)));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));

        
    }

    /**
     * Toggles whether the data source includes process material and reloads the table; as an
     * action handler it runs on the event thread.
     */
    private void onShowProcessMaterialChanged(java.awt.event.ActionEvent evt) {
        stockDataSource.setShowProcessMat(showProcessMaterialCheckBox.isSelected());
        stockPaginator.refresh();
    }

    private void onBackClicked(java.awt.event.ActionEvent evt) {

        // Disposing ends the modal block in whoever showed the dialog.
        this.dispose();
    }

    /**
     * Sends a transfer request for the selected stock on the shared worker thread. It picks the
     * job order, checks the quantity text, builds a one-detail REQUESTED transfer-posting
     * notification, disables Request while StockService handles it, and on success shows a
     * confirmation bubble, reloads the table and clears both fields. Failures, including a null
     * job order reaching getProdOrderId, are logged and shown as an error dialog.
     */
    private void onRequestClicked(java.awt.event.ActionEvent evt) {

        executor.submit(() -> {
            try {
                JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
                final PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
                int workstationId = AppContext.getInstance().getWorkstationId();

                if (emp != null && jobOrder != null) {
                    // With an employee and a job order present, the job order becomes the registry
                    // operation whose operation id matches the employee's, falling back to the
                    // context's first job order when none matches.
                    jobOrder = JobOrderRegistry.getInstance().getOperations().stream().filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId()).findFirst().orElse(jobOrder);

                    workstationId = emp.getWorkStationId();

                    if (jobOrder.getJobOrderOperationDetailDto() != null && !jobOrder.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId)) {
                        workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
                    }
                }

                // An empty field shows the enter-quantity warning instead of sending anything;
                // otherwise CollectionUtils.parseDouble reads the text.
                if (!"".equals(quantityField.getText())) {
                    double quantity = CollectionUtils.parseDouble(quantityField.getText());

                    // Negative amounts, such as the proposal for a stock whose quantity exceeds
                    // its need, stop here with a warning and nothing is sent.
                    if (quantity < 0) {
                        MessageDialogs.showMessageWithReport((Component) this, (Object) quantityMinusMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                        return;
                    }

                    // The header marks a transfer posting with the workstation document type, tied
                    // to the job order's production order and dated now for both document and
                    // posting.
                    RequestCreateStockTransferNotificationDto createDto = new RequestCreateStockTransferNotificationDto();
                    createDto.setGoodsMovementActivityType(GoodsMovementActivityTypeEnum.TRANSFER_POSTING);
                    createDto.setGoodMovementDocumentType(GoodMovementDocumentTypeEnum.WORKSTATION);
                    createDto.setProdOrderId(jobOrder.getProdOrderId());
                    createDto.setDocumentDate(new Date());
                    createDto.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.REQUESTED);
                    createDto.setPostingDate(new Date());

                    createDto.setRequestCreateStockTransferNotificationDetailList(new ArrayList<>());

                    // The single detail line carries warehouses, quantity, stock, plant and the
                    // job order id as item number; where a setter is called twice the later call
                    // wins, so the source warehouse sent is the production order detail's
                    // warehouse and the destination is the application's warehouse.
                    RequestCreateStockTransferNotificationDetailDto transferDetailDto = new RequestCreateStockTransferNotificationDetailDto();
                    transferDetailDto.setWareHouseFromId(appContext.getWareHouseId());
                    transferDetailDto.setQuantity(quantity);

                    transferDetailDto.setStockId(selectedStockId);
                    transferDetailDto.setItemNo(jobOrder.getJobOrderId());

                    transferDetailDto.setWareHouseToId(appContext.getWareHouseId());

                    transferDetailDto.setWareHouseFromId(jobOrder.getProductionOrderDetailDto().getWareHouseId());

                    transferDetailDto.setPlantId(appContext.getPlantId());
                    transferDetailDto.setStockId(selectedStockId);
                    transferDetailDto.setQuantity(Double.parseDouble(quantityField.getText()));
                    createDto.getRequestCreateStockTransferNotificationDetailList().add(transferDetailDto);

                    // Request is disabled on the event thread before the service call so it cannot
                    // be pressed again while the call runs; only a new table selection enables it
                    // again.
                    SwingUtilities.invokeLater(() -> {
                        requestButton.setEnabled(false);
                    });

                    // If this call throws, the success block below is skipped and the catch
                    // reports the error.
                    StockService.getInstance().requestNotification(createDto);

                    // Success updates are queued on the event thread, where the paginator is
                    // refreshed and both fields cleared; selectedStockId keeps its value.
                    SwingUtilities.invokeLater(() -> {
                        BubbleTip.show(quantityField, AppContext.getInstance().translate("component-requested"));

                    stockPaginator.refresh();
                        quantityField.setText("");
                        inputStockNameField.setText("");
                });
                } else {
                    // Reached only for empty quantity text.
                    MessageDialogs.showMessageWithReport((Component) this, (Object) enterQuantityMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                }

            } catch (Exception e) {
                logger.error("Exception",e);
                final String message = e.getMessage() == null ? e.toString() : e.getMessage();
                MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            }
        });
    }

    private void onQuantityFieldAction(java.awt.event.ActionEvent evt) {

    }

    private void onInputStockFieldAction(java.awt.event.ActionEvent evt) {

    }

    /**
     * Opens StockSearchDialog over this dialog and, once setVisible returns, passes its selected
     * input stock and selected stock to applySelectedStock. Errors here are logged and printed but
     * not shown to the user.
     */
    private void onChangeClicked(java.awt.event.ActionEvent evt) {

        try {
            StockSearchDialog stockSearchListDialog = new StockSearchDialog(this, true);
            stockSearchListDialog.requestFocus();
            stockSearchListDialog.toFront();
            stockSearchListDialog.setLocationRelativeTo(null);

            stockSearchListDialog.setVisible(true);

            applySelectedStock(stockSearchListDialog.getSelectedInputStock(), stockSearchListDialog.getSelectedStock());
        } catch (Exception e) {
            logger.error("RequestStockNotificationForm btnChangeActionPerformed Exception",e);
            e.printStackTrace();
        }

    }

    /**
     * Swaps an input stock of the current employee's job order for another material. It sends a
     * REQUESTED transfer notification for the replacement naming the old stock as previous stock,
     * then reloads the operation from the server and replaces the old entry in the job order's
     * stock list with the server's entry for the new material. Nothing happens when either
     * argument is null.
     */
    private void applySelectedStock(JobOrderStock selectedInputStock, ResponseStockTrackingDto selectedStock) {

        try {
            if (selectedInputStock == null) {
                logger.info("RequestStockNotificationForm actionSelectedStockEvent LEVEL-0.1 selectedInputStock NULL");
                return;
            }

            if (selectedStock == null) {
                logger.info("RequestStockNotificationForm actionSelectedStockEvent LEVEL-0.2 selectedStock NULL");
                return;
            }

            logger.info("RequestStockNotificationForm actionSelectedStockEvent LEVEL-1 "
                    + "inputStockNo {} inputStockName {} stockNo {} stockName {} barcode {}",
                    selectedInputStock.getStockNo(), selectedInputStock.getStockName(),
                    selectedStock.getMaterialNo(), selectedStock.getMaterialName(),
                    selectedStock.getBarcode());

            JobOrder jobOrderData = AppContext.getInstance()
                    .getCurrentModeEmployeeJobOrder();

            // With no current job order the method ends without any message.
            if (jobOrderData != null) {

                logger.info("RequestStockNotificationForm actionSelectedStockEvent LEVEL-2 jobOrder {}", jobOrderData);

                RequestCreateStockTransferNotificationDto createDto = new RequestCreateStockTransferNotificationDto();
                createDto.setGoodsMovementActivityType(GoodsMovementActivityTypeEnum.TRANSFER_POSTING);
                createDto.setGoodMovementDocumentType(GoodMovementDocumentTypeEnum.WORKSTATION);
                createDto.setProdOrderId(jobOrderData.getProdOrderId());
                createDto.setDocumentDate(new Date());
                createDto.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.REQUESTED);
                createDto.setPostingDate(new Date());

                createDto.setRequestCreateStockTransferNotificationDetailList(new ArrayList<>());

                // Quantity is the old input's needed quantity, the stock id is the replacement
                // material and the barcode identifies the chosen item; both warehouses are the
                // application's warehouse.
                RequestCreateStockTransferNotificationDetailDto transferDetailDto = new RequestCreateStockTransferNotificationDetailDto();
                transferDetailDto.setWareHouseFromId(appContext.getWareHouseId());
                transferDetailDto.setQuantity(selectedInputStock.getNeededQuantity());
                transferDetailDto.setStockId(selectedStock.getMaterialId());
                transferDetailDto.setItemNo(jobOrderData.getJobOrderId());
                transferDetailDto.setWareHouseToId(appContext.getWareHouseId());

                transferDetailDto.setPlantId(appContext.getPlantId());
                transferDetailDto.setBarcode(selectedStock.getBarcode());

                // The previous stock id tells the request which input is being replaced.
                transferDetailDto.setPreviousStockId(selectedInputStock.getStockId());
                createDto.getRequestCreateStockTransferNotificationDetailList().add(transferDetailDto);

                StockService.getInstance().requestNotification(createDto);

                // The operation is fetched again so the job order gets its stock list as the
                // server holds it after the request.
                JobOrderOperationDto jobOrderOperationDetailDto = EndJobApiService.getInstance().getJobOrderOperation(jobOrderData.getJobOrderOperationId());

                if (jobOrderOperationDetailDto != null) {

                    logger.info("RequestStockNotificationForm actionSelectedStockEvent LEVEL-3");

                    List<JobOrderStockDto> inputStockList = jobOrderOperationDetailDto.getJobOrderStockUseList();

                    // select new JobOrderStockDto from list of updated stocks from the server...
                    JobOrderStockDto newJobOrderStockDto = inputStockList.stream()
                            .filter(k -> k.getStockId() == selectedStock.getMaterialId().intValue()).findFirst().orElse(null);

                    // If the server list has no entry for the new material, the local job order is
                    // left as it was but the success message still shows.
                    if (newJobOrderStockDto != null) {
                        logger.info("RequestStockNotificationForm actionSelectedStockEvent LEVEL-4 newJobOrderStockDto {}", newJobOrderStockDto);
                        // The refreshed operation replaces the job order's cached one before its
                        // stock list is edited.
                        jobOrderData.setJobOrderOperationDetailDto(jobOrderOperationDetailDto);
                        JobOrderStock jobOrderStockData = JobOrderEndService.getInstance().toJobOrderStockData(newJobOrderStockDto);

                        // The old entry is removed first by the previous stock id and then the
                        // new one is added.
                        // remove previous stock from list
                        jobOrderData.getStockToUseList().removeIf(k -> k.getStockId() == selectedInputStock.getStockId());

                        // Appended after the removal, so a replacement with the same stock id as
                        // the old input is removed and re-added rather than listed twice.
                        jobOrderData.getStockToUseList().add(jobOrderStockData);
                    }
                }

                // Shown whenever a job order exists, even when the operation could not be
                // reloaded.
                final String message = AppContext.getInstance().translate("saved-successfully");
                MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);
            }
        } catch (Exception e) {

            // SLF4J treats the trailing exception argument as the throwable, so its stack trace is
            // logged with the five placeholders filled from the two selections.
            logger.info("RequestStockNotificationForm actionSelectedStockEvent LEVEL-EXCEPTION "
                    + "inputStockNo {} inputStockName {} stockNo {} stockName {} barcode {}",
                    selectedInputStock.getStockNo(), selectedInputStock.getStockName(),
                    selectedStock.getMaterialNo(), selectedStock.getMaterialName(),
                    selectedStock.getBarcode(),
                    e);

            final String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));

        }

    }

    // Variables declaration - do not modify
    private javax.swing.JButton backButton;
    /**
     * Components created in initComponents; they are null before it runs, so the constructor must
     * call it before touching them.
     */
    private javax.swing.JButton changeButton;
    private javax.swing.JButton requestButton;
    private javax.swing.JCheckBox showProcessMaterialCheckBox;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel inputPanel;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JLabel selectInputLabel;
    private javax.swing.JLabel inputNameLabel;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JTextField inputStockNameField;
    private javax.swing.JTextField quantityField;
    // End of variables declaration                   

}
