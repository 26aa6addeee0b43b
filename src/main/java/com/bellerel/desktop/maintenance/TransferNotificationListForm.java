/*
 * Shows the stock transfer notification details of one maintenance order and plant in a paged
 * table, and lets the operator confirm or cancel the selected row or reach a row by a scanned or
 * searched barcode. openForm builds the dialog on the Event Dispatch Thread through a shared
 * two-thread pool, and the static dialogOpen flag blocks a second dialog until closeForm clears
 * it. Each button handler disables the buttons, runs its service call off the Event Dispatch
 * Thread, then reloads stockTransferPageModel and tablePagination and enables the buttons again.
 * Scans keep per-barcode state in barcodeConfirmations, so a barcode that is still missing after a
 * server refresh leads to a warning instead of another refresh. A confirmation sends the request
 * from buildConfirmRequest, then messages an end-of-line workstation and pushes the job order's
 * workstation components.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.StockTransferPageModel;
import com.bellerel.desktop.port.PortRegistry;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.JobOrderEndService2;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.barcode.BarcodeService;
import com.bellerel.desktop.service2.MaintenanceOrderService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.panel.communication.PanelCommunicationMessageType;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.reservation.RequestRefreshNotificationDto;
import com.bellerel.dto.stocktransfer.notification.RequestConfirmStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationComponentStatusEnum;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import jssc.SerialPortException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog that receives locale changes through Localizable (onLocaleChanged calls refreshTexts) and
 * scanner input through BarcodeEventListener (onBarcodeReceived calls handleBarcode). Instances
 * are made only by openForm, because the constructor is private.
 */
public class TransferNotificationListForm extends JDialog implements Localizable, BarcodeEventListener {

    private static Logger log = LoggerFactory.getLogger(TransferNotificationListForm.class);

    /**
     * The constructor sets CANCEL again, and only setValue changes it after that, so getValue
     * returns CANCEL unless a caller has set another value.
     */
    private DialogResult dialogResult = DialogResult.CANCEL;
    private JTable notificationTable;
    /**
     * Loads rows for maintenanceOrderId and plantId into tableModel. Its refresh reloads the data,
     * and tablePagination.refresh then redraws the current page.
     */
    private StockTransferPageModel stockTransferPageModel;
    /**
     * Holds the row objects behind the table. Because the table sorts its rows, a view row index
     * must go through convertRowIndexToModel before it indexes getObjectRows.
     */
    private ObjectTableModel<ResponseStockTransferNotificationDetailDto> tableModel;
    private PaginationPanel<ResponseStockTransferNotificationDetailDto> tablePagination;

    /**
     * Static, so it is shared by every instance. openForm sets it on the Event Dispatch Thread
     * before it builds a dialog, and closeForm clears it. It is volatile so that each thread sees
     * the latest value.
     */
    private static volatile boolean dialogOpen = false;

    /**
     * Thread pool for calling dialog asynchronously
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Per-barcode state. An absent key means the barcode has not been seen. null means it was just
     * seen and is not resolved yet. false means a server refresh was requested because no row
     * matched or the quantity was too small. true means a row matched. The map is synchronized
     * because scans arrive on service callbacks and on async runner threads.
     */
    private Map<String, Boolean> barcodeConfirmations = Collections.synchronizedMap(new HashMap<>());
    /**
     * Translated prefix of the warning shown when a barcode is still unknown after its refresh.
     * refreshTexts fills it, so it follows locale changes.
     */
    private String missingBarcodeWarning;

    private final int maintenanceOrderId;
    private final int plantId;
    /**
     * Bound to this dialog and created inside loadDataAsync on a pool thread, so it is null until
     * that task has run. onRefreshClicked and openStockSearch run their work through it, and
     * closeForm shuts it down when it exists.
     */
    private AsyncTaskRunner asyncRunner;
    /**
     * The row that confirm and cancel act on. The table selection listener sets it, handleBarcode
     * sets it when a scanned barcode matches a row, and confirmSelectedNotification replaces it
     * with the QuantityDialog result.
     */
    private ResponseStockTransferNotificationDetailDto selectedNotification;

    /**
     * In strict mode the window has no decorations, and Back asks before closing while listed
     * stocks still need confirmation.
     */
    private boolean strictMode;


    private JButton backButton;
    private JButton cancelButton;
    private JButton confirmButton;
    private JButton refreshButton;
    private JButton barcodeButton;
    private JPanel buttonPanel;
    private JPanel notificationPanel;
    private JPanel contentPanel;

    /**
     * The steps run in a fixed order. initComponents must come first because refreshTexts and the
     * listeners use the buttons it creates, and the table and pagination must exist before
     * loadDataAsync refreshes them.
     */
    private TransferNotificationListForm(Frame parentFrame, int maintenanceOrderId, int plantId, boolean strictMode) {
        super(parentFrame);

        this.strictMode = strictMode;
        this.maintenanceOrderId = maintenanceOrderId;
        this.plantId = plantId;

        // setUndecorated only works while the dialog is not yet displayable, so it runs before
        // anything can show the window. initComponents applies the same value again.
        setUndecorated(strictMode);

        setTitle(AppContext.getInstance().translate("stock-transfer-notifications"));
        try {
            initComponents();

            Set<String> ports = PortRegistry.getInstance().getPortNames();
            // The dialog registers for scans only when a registered port name contains
            // "msfbarcode". Without such a port, barcodes can still be entered through the barcode
            // search button. A failure to register is only logged.
            ports.stream().filter(portName -> portName.contains("msfbarcode")).findFirst().ifPresent(foundedPort -> {
                try {
                    BarcodeService.getInstance().addListener(this);
                } catch (SerialPortException | InterruptedException e) {
                    log.error("TransferNotificationListForm showDialog BarcodeService Exception e: {}", e.getMessage(), e);
                }
            });
            // Locale changes reach onLocaleChanged through this observer, so the button texts and
            // the warning prefix are translated again.
            LocaleManager.getInstance().addObserver(this);
            setLocationRelativeTo(null);

            dialogResult = DialogResult.CANCEL;

            // A close from the window frame goes through closeForm, which clears dialogOpen, stops
            // the runner and stops the barcode service. Disposing the window alone would leave
            // dialogOpen set, and openForm would then refuse to open the dialog again.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent windowEvent) {
                    closeForm();
                }
            });

            refreshTexts();

            tableModel = createTableModel();
            notificationTable = new JTable(tableModel);
            TableStyler.style(notificationTable);

            TableColumnModel columnModel = notificationTable.getColumnModel();
            // The column widths need the ten columns that the table model already exposes, so the
            // model is attached before this call.
            setColumnMinWidth(columnModel);

            // With the automatic sorter, view order and model order can differ, which is why the
            // selection listener converts the row index.
            notificationTable.setAutoCreateRowSorter(true);

            this.stockTransferPageModel = new StockTransferPageModel(tableModel, maintenanceOrderId, plantId);
            // The pagination panel wraps the table and drives stockTransferPageModel. Its content
            // panel, not the bare table, is placed in the dialog.
            this.tablePagination = PaginationPanel.create(notificationTable, stockTransferPageModel,
                    new int[]{10, 50, 100, 400, 1000}, 1000, 13, 14, 50);

            // Replaces the empty GroupLayout from initComponents with a BorderLayout, so that the
            // pagination panel fills notificationPanel.
            this.notificationPanel.setLayout(new BorderLayout());
            this.notificationPanel.add(tablePagination.getContentPanel(), BorderLayout.CENTER);

            // Keeps confirm and cancel in line with the selection. Cancel is enabled for any
            // selected row, but confirm is disabled when the selected row's goods movement status
            // is COMPLETED.
            notificationTable.getSelectionModel().addListSelectionListener(event -> {
                if (!event.getValueIsAdjusting()) { // Prevents double execution
                    if (notificationTable.getSelectedRow() > -1) {
                        int selectedNotificationRow = notificationTable.getSelectedRow();
                        // For example, when the rows are sorted by barcode, view row 0 may be
                        // model row 5, so the conversion picks the right object.
                        selectedNotificationRow = notificationTable.convertRowIndexToModel(selectedNotificationRow);
                        selectedNotification = tableModel.getObjectRows().get(selectedNotificationRow);
                        boolean hasSelection = notificationTable.getSelectedRow() > -1;

                        if (hasSelection && selectedNotification != null && selectedNotification.getGoodsMovementStatus().equals(GoodsMovementNotificationStatusEnum.COMPLETED)) {
                            confirmButton.setEnabled(false);
                        } else {
                            confirmButton.setEnabled(hasSelection);
                        }
                        cancelButton.setEnabled(hasSelection);

                    } else {
                        selectedNotification = null; // Clear selection
                        cancelButton.setEnabled(false);
                    }
                    // Repeats the COMPLETED rule for confirmButton after the branch above. When
                    // the selection clears, cancelButton is disabled in the branch above.
                    if (notificationTable.getSelectedRow() > -1 && selectedNotification.getGoodsMovementStatus().equals(GoodsMovementNotificationStatusEnum.COMPLETED)) {
                        confirmButton.setEnabled(false);
                    } else {
                        confirmButton.setEnabled(notificationTable.getSelectedRow() > -1);
                    }
                }
            });

            // Loads the first page on a pool thread, so the constructor, which runs on the Event
            // Dispatch Thread, does not wait for the service.
            loadDataAsync();

        } catch (Exception ex) {
            // Any failure while building the dialog is only logged, and openForm may still show
            // the partly built dialog.
            log.error("Exception", ex);
        }
    }

    private void createAsyncRunner() {
        this.asyncRunner = new AsyncTaskRunner(this);
    }

    /**
     * Returns at once, because the work runs on the shared pool. When modal is true, the
     * setVisible call on the pool thread blocks that thread until the dialog closes, which leaves
     * one pool thread for the other tasks submitted to the executor.
     */
    public static void openForm(Frame parentFrame, int maintenanceOrderId, int plantId, boolean strictMode, boolean modal) {
        //Submit dialog display to a separate thread
        executor.submit(() -> {
            // Carries the new instance out of the Event Dispatch Thread lambda. It stays null when
            // a dialog is already open, and then setVisible is skipped.
            AtomicReference<TransferNotificationListForm> notificationListForm = new AtomicReference<>();
            try {
                // Initiate form on Event Dispatch Thread and wait
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        // The check and the set both run on the Event Dispatch Thread, so two
                        // openForm calls that race cannot both create a dialog.
                        if (!dialogOpen) {
                            dialogOpen = true;
                            notificationListForm.set(new TransferNotificationListForm(parentFrame, maintenanceOrderId, plantId, strictMode));
                            notificationListForm.get().toFront();
                            // Modality is set before setVisible, because it only takes effect when
                            // the dialog is shown.
                            notificationListForm.get().setModal(modal);
                            notificationListForm.get().requestFocus();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        log.error("initValues error {}", ex.getMessage());
                    }
                });
                // Open dialog
                if (notificationListForm.get() != null) {
                    notificationListForm.get().setVisible(true);
                }
            } catch (InterruptedException | InvocationTargetException e) {
                // The exception is thrown inside a task given to submit, so it ends up in the
                // returned Future, which nothing reads.
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Runs in this order on a pool thread: create the async runner, translate the texts, reload
     * the page model data, then redraw the pagination. Until this task runs, asyncRunner is null.
     */
    private void loadDataAsync() {
        executor.execute(() -> {
            try {
                createAsyncRunner();
                refreshTexts();
                stockTransferPageModel.refresh();
                tablePagination.refresh();
            } catch (Exception e) {
                log.error("Exception", e);
            }
        });
    }

    /**
     * Only cancel, confirm and back get translated texts here. Refresh keeps the text set in
     * initComponents, and the barcode button has no text.
     */
    void refreshTexts() {
        cancelButton.setText(AppContext.getInstance().translate("Cancel"));
        confirmButton.setText(AppContext.getInstance().translate("confirm"));
        backButton.setText(AppContext.getInstance().translate("back"));

        missingBarcodeWarning = AppContext.getInstance().translate("missing-barcode-warning");
    }

    public DialogResult getValue() {
        return dialogResult;
    }

    public void setValue(DialogResult value) {
        dialogResult = value;
    }

    /**
     * Método para habilitar/deshabilitar todos los botones de forma segura desde cualquier hilo
     */
    private void setButtonsEnabled(boolean enabled) {
        SwingUtilities.invokeLater(() -> {
            confirmButton.setEnabled(enabled);
            cancelButton.setEnabled(enabled);
            backButton.setEnabled(enabled);
            refreshButton.setEnabled(enabled);
            barcodeButton.setEnabled(enabled);
        });
    }

    /**
     * Método para habilitar/deshabilitar los botones principales (confirm/cancel solo con una fila seleccionada)
     */
    private void setSelectiveButtonStates(boolean enabled) {
        // Confirm follows only the selection here, not the row's goods movement status.
        SwingUtilities.invokeLater(() -> {
            backButton.setEnabled(enabled);
            barcodeButton.setEnabled(enabled);
            refreshButton.setEnabled(enabled);
            confirmButton.setEnabled(enabled && notificationTable != null && notificationTable.getSelectedRow() > -1);
            cancelButton.setEnabled(enabled && notificationTable != null && notificationTable.getSelectedRow() > -1);
        });
    }

    /**
     * Spreads the width left over after the base widths across the columns by ratio, to fill a
     * 1280-pixel target. The base widths add up to 768, which leaves 512 pixels, and the ratios
     * add up to 103. The barcode column gets 512*20/103 = 99 extra pixels, for 219. Truncation
     * makes the extras add up to 505 rather than 512, so the columns total 1273.
     */
    private static void setColumnMinWidth(TableColumnModel columnModel) {
        int minWidth0 = 48;  // ID
        int minWidth1 = 120; // Component
        int minWidth2 = 80;  // Component No
        int minWidth3 = 80;  // Quantity
        int minWidth4 = 32;  // Unit
        int minWidth5 = 80;  // Batch
        int minWidth6 = 120; // Barcode
        int minWidth7 = 80;  // Location
        int minWidth8 = 64;  // Status
        int minWidth9 = 64;  // Position

        int totalMinWidth = minWidth0 + minWidth1 + minWidth2 + minWidth3 + minWidth4 +
                minWidth5 + minWidth6 + minWidth7 + minWidth8 + minWidth9;

        int totalTargetWidth = 1280;

        int remainingWidth = totalTargetWidth - totalMinWidth;

        // Define extra distribution ratios
        int[] minWidths = {minWidth0, minWidth1, minWidth2, minWidth3, minWidth4,
                minWidth5, minWidth6, minWidth7, minWidth8, minWidth9};
        int[] ratios = {6, 10, 15, 10, 6, 10, 20, 10, 8, 8};
        int totalRatios = 0;
        for (int ratio : ratios) totalRatios += ratio;

        for (int i = 0; i < minWidths.length; i++) {
            // The cast truncates toward zero. For example, column 0 gets 512*6/103 = 29.8, which
            // becomes 29, for 77 in all.
            int extraWidth = (int) ((double) remainingWidth * ratios[i] / totalRatios);
            minWidths[i] += extraWidth;
        }

        // Indices follow the getColumnValue column order. The model must keep at least 10 columns,
        // matching getColumnCount.
        columnModel.getColumn(0).setPreferredWidth(minWidths[0]);
        columnModel.getColumn(1).setPreferredWidth(minWidths[1]);
        columnModel.getColumn(2).setPreferredWidth(minWidths[2]);
        columnModel.getColumn(3).setPreferredWidth(minWidths[3]);
        columnModel.getColumn(4).setPreferredWidth(minWidths[4]);
        columnModel.getColumn(5).setPreferredWidth(minWidths[5]);
        columnModel.getColumn(6).setPreferredWidth(minWidths[6]);
        columnModel.getColumn(7).setPreferredWidth(minWidths[7]);
        columnModel.getColumn(8).setPreferredWidth(minWidths[8]);
        columnModel.getColumn(9).setPreferredWidth(minWidths[9]);
    }

    @Override
    public void onBarcodeReceived(String eventObject) {
        log.info("TransferNotificationListForm onAddBarcodeEvent barcode {}", eventObject);
        handleBarcode(eventObject, 0);
    }

    @Override
    public void onEquipmentBarcodeReceived(String eventObject, EquipmentDto equipmentDto) {
        // Equipment barcodes are only logged here and do not change the table.
        log.info("LoadJobForm onAddBarcodeEvent barcode {}", eventObject);
    }

    /**
     * Resolves a barcode against the rows loaded now. The first scan of an unknown barcode asks
     * the server to refresh and marks the barcode false. A later scan that still finds no row
     * shows a warning and may open the add-stock dialog. A matching row becomes the selection, and
     * a REQUESTED row can be confirmed after a yes/no question. Failures are only logged.
     */
    private void handleBarcode(String eventObject, double selectedStockQuantity) {
        try {
            if (StringUtils.isBlank(eventObject)) {
                log.info("TransferNotificationListForm actionBarcodeEvent LEVEL-0.1 barcode NULL");
                return;
            }

            log.info("TransferNotificationListForm actionBarcodeEvent LEVEL-1 barcode {}", eventObject);

            List<ResponseStockTransferNotificationDetailDto> list = tableModel.getObjectRows();
            log.info("TransferNotificationListForm actionBarcodeEvent LEVEL-2 barcode-list {}", list);

            // Compares trimmed barcodes. When several rows share a barcode, the first one in table
            // model order wins.
            ResponseStockTransferNotificationDetailDto optionalNotification = list.stream()
                    .filter(item -> item.getBarcode() != null && item.getBarcode().trim().equals(eventObject.trim()))
                    .findFirst()
                    .orElse(null);

            // Clean up barcode cache - remove barcodes not in current list, keeping pending refreshes
            if (!barcodeConfirmations.isEmpty()) {
                Set<String> barcodeSet = list.stream()
                        .map(ResponseStockTransferNotificationDetailDto::getBarcode)
                        .collect(Collectors.toSet());

                // Drops entries whose barcode is no longer in the list, but keeps entries marked
                // false, so a barcode that is still missing after its refresh is recognised on the
                // next scan.
                barcodeConfirmations.entrySet().removeIf(entry -> !barcodeSet.contains(entry.getKey()) && !Boolean.FALSE.equals(entry.getValue()));
            }

            // Initialize barcode confirmation tracking if not exists
            if (!barcodeConfirmations.containsKey(eventObject)) {
                // A null value marks a barcode seen for the first time, so the missing-barcode
                // warning is not shown yet.
                barcodeConfirmations.put(eventObject, null);
            }

            if (optionalNotification == null) {
                // Barcode not found in current notifications
                if (barcodeConfirmations.containsKey(eventObject) &&
                        barcodeConfirmations.get(eventObject) != null &&
                        !barcodeConfirmations.get(eventObject)) {

                    MessageDialogs.showMessageWithReport(this, missingBarcodeWarning + " : " + eventObject, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                    showAddStockDialog(eventObject);
                    return;
                }

                refreshNotificationByBarcode(eventObject);
                // Marks the refresh as requested. A failure inside refreshNotificationByBarcode
                // throws before this line runs, so the barcode stays null and the next scan tries
                // the refresh again.
                barcodeConfirmations.put(eventObject, false);

            } else {
                // Handle barcode with quantity validation
                if ((selectedStockQuantity > 0) && (optionalNotification.getQuantity() < selectedStockQuantity)) {
                    log.info("TransferNotificationListForm actionBarcodeEvent LEVEL-3 optionalNotification {}, selectedStockQuantity {}", optionalNotification, selectedStockQuantity);
                    refreshNotificationByBarcode(eventObject);
                    barcodeConfirmations.put(eventObject, false);

                } else {
                    log.info("TransferNotificationListForm actionBarcodeEvent LEVEL-4 optionalNotification {}", optionalNotification);
                    barcodeConfirmations.put(eventObject, true);
                    selectedNotification = optionalNotification;

                    log.info("TransferNotificationListForm actionBarcodeEvent LEVEL-5 selectedNotification.getQuantity(): {}", selectedNotification.getQuantity());

                    // Only REQUESTED rows offer confirmation. Any other status shows an
                    // information message instead.
                    if (selectedNotification.getGoodsMovementStatus().equals(GoodsMovementNotificationStatusEnum.REQUESTED)) {
                        String message1 = AppContext.getInstance().translate("confirm-notification-question");
                        String message2 = AppContext.getInstance().translate("and");
                        String message3 = AppContext.getInstance().translate("quantity");

                        int value = (Integer) MessageDialogs.showYesNo(this, message1 + " : " + eventObject + message2 + message3 + " : " + selectedNotification.getQuantity(), JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);

                        if (value == JOptionPane.YES_OPTION) {
                            // Confirmation runs on the pool because it opens the modal
                            // QuantityDialog and calls remote services.
                            executor.execute(this::confirmSelectedNotification);
                        }
                    } else {
                        String message1 = AppContext.getInstance().translate("confirm-notification-warning");
                        MessageDialogs.showMessageWithReport(this, eventObject + message1, JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);
                    }
                }
            }
        } catch (Exception e) {
            log.info("TransferNotificationListForm actionBarcodeEvent LEVEL-EXCEPTION barcode {}", eventObject, e);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the current job order is an EXTERNAL_JOB with a non-empty stock-to-use
     * list. The add-stock dialog is modal, so this call blocks until the operator closes it.
     */
    private void showAddStockDialog(String eventObject) {
        if (AppContext.getInstance().getCurrentModeEmployeeJobOrder() != null &&
                AppContext.getInstance().getCurrentModeEmployeeJobOrder().getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB) &&
                !AppContext.getInstance().getCurrentModeEmployeeJobOrder().getStockToUseList().isEmpty()) {

            AddNewStockDialog addNewStockDialog = new AddNewStockDialog(this, true,
                    eventObject, null,
                    AppContext.getInstance().getCurrentModeEmployeeJobOrder().getStockToUseList());
            addNewStockDialog.setVisible(true);
        }
    }

    /**
     * Asks StockService to update the maintenance reservation notifications for one barcode,
     * together with the current job order and production order ids, then redraws the page. The
     * current job order must not be null, otherwise getJobOrderId throws and handleBarcode only
     * logs the failure.
     */
    private void refreshNotificationByBarcode(String eventObject) throws IOException {

        log.info("TransferNotificationListForm actionBarcodeEvent getUpdatedNotificationsByBarcode LEVEL-1 started...");

        JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();

        RequestRefreshNotificationDto requestDto = new RequestRefreshNotificationDto();
        // The barcode sent to the server is trimmed, while the key in barcodeConfirmations keeps
        // the text exactly as scanned.
        requestDto.setBarcode(eventObject.trim());
        requestDto.setJobOrderId(jobOrder.getJobOrderId());
        requestDto.setProdOrderId(jobOrder.getProdOrderId());
        requestDto.setMaintenanceOrderId(maintenanceOrderId);

        log.info("TransferNotificationListForm actionBarcodeEvent getUpdatedNotificationsByBarcode LEVEL-2 jobOrderId {}, prodOrderId {}, barcode {}", jobOrder.getJobOrderId(), jobOrder.getProdOrderId(), eventObject);

        StockService.getInstance().updateMaintenanceReservationNotification(requestDto);

        log.info("TransferNotificationListForm actionBarcodeEvent getUpdatedNotificationsByBarcode LEVEL-3 completed");

        // Refresh table after update
        tablePagination.refresh();
    }

    /**
     * Clears the static flag so openForm can open a new dialog, stops running async tasks, and
     * stops the barcode service reached through BarcodeService.getInstance before it disposes the
     * window.
     */
    private void closeForm() {


        dialogOpen = false;
        if (asyncRunner != null) {
            asyncRunner.shutdown(); // Cancel all running tasks
        }

        // Clean up
        BarcodeService.getInstance().stop();

        dispose();
    }

    /**
     * Ten columns, in the order that setColumnMinWidth sizes them. Every column reports
     * Object.class, so the automatic row sorter compares the text of the values. For example, an
     * id of 100 sorts before an id of 20.
     */
    private ObjectTableModel<ResponseStockTransferNotificationDetailDto> createTableModel() {
        return new ObjectTableModel<ResponseStockTransferNotificationDetailDto>() {
            @Override
            public Object getColumnValue(ResponseStockTransferNotificationDetailDto transferNotification, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return transferNotification.getStockTransferNotificationDetailId();
                    case 1:
                        return transferNotification.getMaterialName();
                    case 2:
                        return transferNotification.getMaterialNo();
                    case 3:
                        return transferNotification.getQuantity();
                    case 4:
                        return transferNotification.getBaseUnit();
                    case 5:
                        return transferNotification.getBatch();
                    case 6:
                        return transferNotification.getBarcode();
                    case 7:
                        return transferNotification.getLocationNo();
                    case 8:
                        // The goods movement status must not be null here, while a missing active
                        // status is shown as an empty string.
                        return transferNotification.getGoodsMovementStatus().getMessage();
                    case 9:
                        return transferNotification.getActiveStatus() != null ? transferNotification.getActiveStatus().getMessage() : "";
                    default:
                        return null;
                }
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return Object.class;
            }

            @Override
            public int getColumnCount() {
                return 10;
            }

            @Override
            public String getColumnName(int column) {
                // Header texts are translated each time they are requested, through AppContext.
                switch (column) {
                    case 0:
                        return AppContext.getInstance().translate("id");
                    case 1:
                        return AppContext.getInstance().translate("component");
                    case 2:
                        return AppContext.getInstance().translate("component-no");
                    case 3:
                        return AppContext.getInstance().translate("quantity");
                    case 4:
                        return AppContext.getInstance().translate("unit");
                    case 5:
                        return AppContext.getInstance().translate("batch");
                    case 6:
                        return AppContext.getInstance().translate("barcode");
                    case 7:
                        return AppContext.getInstance().translate("location");
                    case 8:
                        return AppContext.getInstance().translate("status");
                    case 9:
                        return AppContext.getInstance().translate("position");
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
     * Starts from getJobOrder1. When both an employee and a job order are present, it uses the
     * registry operation that matches the employee's job order operation id, falling back to the
     * original job order. It then stores the workstation components, resets the produced cycle
     * quantity with 0.0 as the second value, and sends the components. With no job order, the call
     * on it throws to the caller.
     */
    private void updateJobOrderStock() throws IOException {
        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
        PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
        int workstationId = AppContext.getInstance().getWorkstationId();

        if (emp != null && jobOrder != null) {
            jobOrder = JobOrderRegistry.getInstance().getOperations()
                    .stream()
                    .filter(operation -> operation.getJobOrderOperationId() == emp.getJobOrderOperationId())
                    .findFirst()
                    .orElse(jobOrder);
            workstationId = emp.getWorkStationId();

            if (jobOrder.getJobOrderOperationDetailDto() != null) {
                // Compares the boxed workstation id with an int, and takes the operation detail's
                // workstation when the two differ.
                if (!jobOrder.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId)) {
                    workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
                }
            }
        }

        JobOrderEndService.getInstance().setWorkstationComponents(jobOrder.getStockToUseList(), jobOrder.getStockAuxList(), jobOrder, null);
        jobOrder.setProducedCycleQuantity(jobOrder.getProducedCycleQuantity(), 0.0);
        JobOrderEndService2.getInstance().sendWorkStationComponents(jobOrder);
    }

    @Override
    public void onLocaleChanged() {
        refreshTexts();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Runs on a pool thread. The steps are: active component check, modal quantity dialog, confirm
     * request, end-of-line message, job order stock update, reload. A failure at any step skips
     * the remaining steps and shows the localized error with a report.
     */
    private void confirmSelectedNotification() {
        if (hasActiveComponents()) {
            return;
        }
        try {
            // The modal dialog blocks this pool thread until it closes. Its result replaces
            // selectedNotification, so the request carries the values the operator edited.
            QuantityDialog docDialog = new QuantityDialog(this, true, selectedNotification);
            docDialog.setVisible(true);
            if (docDialog.isCancel()) {
                return;
            }

            selectedNotification = docDialog.getSelectedNotification();

            RequestConfirmStockTransferNotificationDetailDto confirmRequest = buildConfirmRequest(selectedNotification);
            MaintenanceOrderService.getInstance().confirmNotification(confirmRequest);

            sendEndOfLineUpdate();
            updateJobOrderStock();

            stockTransferPageModel.refresh();
            tablePagination.refresh();

        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            // Some exceptions have no message, so the exception text is used instead before it is
            // localized.
            if (message == null) {
                message = e.toString();
            }
            message = AppContext.localizeError(message);
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Check for active components that might conflict with confirmation
     */
    private boolean hasActiveComponents() {
        if (selectedNotification == null || selectedNotification.getJobOrderOperationId() == null || selectedNotification.getJobOrderOperationId() <= 0) {
            return false;
        }

        int jobOrderOperationId = selectedNotification.getJobOrderOperationId();
        JobOrder jobOrder = JobOrderRegistry.getInstance().getByOperationId(jobOrderOperationId);

        if (jobOrder == null || jobOrder.getJobOrderOperationDetailDto() == null || jobOrder.getJobOrderOperationDetailDto().getWorkStation() == null) {
            return false;
        }

        int workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();

        if (!EquipmentManager.getInstance().isWorkstationEquipped(workstationId)) {
            return false;
        }

        boolean activeComponentExist = jobOrder.getStockToUseList() != null &&
                jobOrder.getStockToUseList().stream().anyMatch(stock ->
                        stock.getWorkStationComponentList() != null &&
                                stock.getWorkStationComponentList().stream().anyMatch(component ->
                                        component.getUsedStatus().equals(WorkStationComponentStatusEnum.PROCESSING) ||
                                                component.getUsedStatus().equals(WorkStationComponentStatusEnum.WAITING)
                                )
                );

        if (activeComponentExist) {
            String message = AppContext.getInstance().translate("confirm-notification-warning-active-component");
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return true;
        }

        return false;
    }

    /**
     * Send update message to continuous line
     */
    private void sendEndOfLineUpdate() {
        JobOrder jobOrderData = AppContext.getInstance().getJobOrder1();

        log.info("sendMessageToEndOfLineForUpdateComponents LEVEL-1 starting");

        if (jobOrderData.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
                !selectedNotification.getItemNo().equals(jobOrderData.getJobOrderId())) {

            log.info("sendMessageToEndOfLineForUpdateComponents LEVEL-2");
            PanelCommunicationDto messageDto = new PanelCommunicationDto();
            List<ResponseJobOrderDto> jobOrderList = jobOrderData.getProductionOrderDetailDto().getJobOrderList();

            if (jobOrderList != null && !jobOrderList.isEmpty()) {
                log.info("sendMessageToEndOfLineForUpdateComponents LEVEL-3");
                jobOrderList.stream()
                        .filter(item -> item.getJobOrderOperations().get(0).getJobOrderId().equals(selectedNotification.getItemNo()))
                        .findFirst().ifPresent(item -> {
                            // Uses the first operation of the matching job order, so each job
                            // order in the list needs at least one operation.
                            messageDto.setTargetWorkstation(item.getJobOrderOperations().get(0).getWorkStation().getWorkStationId());
                            messageDto.setMessageType(PanelCommunicationMessageType.STK_TRS_NOTIFICATION_DETAIL_CONFIRMED);
                            RabbitMessageSender.getInstance().sendPanelCommunicationMessage(messageDto);
                            log.info("sendMessageToEndOfLineForUpdateComponents LEVEL-4 completed");
                        });
            }
        }
    }

    /**
     * Copies the notification into a confirm request. trimToNull turns blank strings into null,
     * and a missing skipQuality flag becomes false. The target job order id is set only in the two
     * cases below. A failure while working it out is printed, and the request is returned without
     * a target.
     */
    private RequestConfirmStockTransferNotificationDetailDto buildConfirmRequest(ResponseStockTransferNotificationDetailDto notification) {
        RequestConfirmStockTransferNotificationDetailDto confirmRequest = new RequestConfirmStockTransferNotificationDetailDto();
        confirmRequest.setHeight(notification.getHeight());
        confirmRequest.setWidth(notification.getWidth());
        confirmRequest.setQuantity(notification.getQuantity());
        confirmRequest.setStockTransferNotificationDetailId(notification.getStockTransferNotificationDetailId());
        confirmRequest.setBarcode(StringUtils.trimToNull(notification.getBarcode()));
        confirmRequest.setLocationNo(StringUtils.trimToNull(notification.getLocationNo()));
        confirmRequest.setBatch(StringUtils.trimToNull(notification.getBatch()));
        confirmRequest.setDocumentNo(StringUtils.trimToNull(notification.getDocumentNo()));
        confirmRequest.setDescription(StringUtils.trimToNull(notification.getCustomerDocumentNo()));
        confirmRequest.setWareHouseToId(notification.getWareHouseToId());

        Boolean skipQ = notification.getSkipQuality();
        confirmRequest.setSkipQuality(skipQ != null ? skipQ : Boolean.FALSE);

        try {
            PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
            JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();

            // When the plant skips production order ERP updates until a status change, the current
            // job order is the target. Otherwise, for stock type ids other than 9, a standard
            // continuous-line job order targets the end-line job order when one is found.
            if (plantDetail != null && plantDetail.getSkipUpdateProdOrderErpIntegrationUntilStatusChange()) {
                confirmRequest.setTargetJobOrderId(jobOrder.getJobOrderId());
            } else if (notification.getStockTypeId() != 9) {
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
                        jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.STANDARD)) {

                    Integer endLineJobOrderId = JobOrderEndService.getInstance().findEndLineJobOrderId(jobOrder);
                    if (endLineJobOrderId != null) {
                        confirmRequest.setTargetJobOrderId(endLineJobOrderId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return confirmRequest;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Fixed absolute layout of a 1280 by 660 content panel. The 240-pixel buttons sit at x 25,
        // 275, 525, 775 and 1025, 10 pixels apart: barcode search, refresh, confirm, cancel and
        // back, from left to right.
        contentPanel = new javax.swing.JPanel();
        notificationPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        confirmButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        barcodeButton = new javax.swing.JButton();
        refreshButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(1280, 660));
        setUndecorated(strictMode);
        setPreferredSize(new java.awt.Dimension(1310, 700));
        setResizable(false);

        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        contentPanel.setMinimumSize(new java.awt.Dimension(1280, 660));
        contentPanel.setPreferredSize(new java.awt.Dimension(1280, 660));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        notificationPanel.setMaximumSize(new java.awt.Dimension(1270, 32767));
        notificationPanel.setName(""); // NOI18N
        notificationPanel.setPreferredSize(new java.awt.Dimension(1000, 435));

        javax.swing.GroupLayout pnlNotificationsLayout = new javax.swing.GroupLayout(notificationPanel);
        notificationPanel.setLayout(pnlNotificationsLayout);
        pnlNotificationsLayout.setHorizontalGroup(
                pnlNotificationsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );
        pnlNotificationsLayout.setVerticalGroup(
                pnlNotificationsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );

        // The table area is 1260 by 575 at offset 5,10. The button panel starts at y 580, below
        // it.
        contentPanel.add(notificationPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 10, 1260, 575));

        buttonPanel.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        buttonPanel.setMinimumSize(new java.awt.Dimension(1270, 70));
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new java.awt.Dimension(1270, 70));
        buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        confirmButton.setBackground(new java.awt.Color(255, 153, 51));
        confirmButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        confirmButton.setForeground(new java.awt.Color(255, 255, 255));
        confirmButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png"))); // NOI18N
        confirmButton.setText("Confirm");
        // Confirm and cancel start disabled, and the table selection listener enables them.
        confirmButton.setEnabled(false);
        confirmButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        confirmButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onConfirmClicked(evt);
            }
        });
        buttonPanel.add(confirmButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(525, 10, 240, 60));
        confirmButton.getAccessibleContext().setAccessibleDescription("");

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        buttonPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1025, 10, 240, 60));
        backButton.getAccessibleContext().setAccessibleDescription("");

        cancelButton.setBackground(new java.awt.Color(255, 153, 51));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setEnabled(false);
        cancelButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelNotification(evt);
            }
        });
        buttonPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(775, 10, 240, 60));
        cancelButton.getAccessibleContext().setAccessibleDescription("");

        barcodeButton.setBackground(new java.awt.Color(153, 153, 255));
        barcodeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/search-barcode-40.png"))); // NOI18N
        barcodeButton.setActionCommand("Barcode");
        barcodeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openStockSearch(evt);
            }
        });
        buttonPanel.add(barcodeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 10, 240, 60));
        barcodeButton.getAccessibleContext().setAccessibleDescription("");

        refreshButton.setBackground(new java.awt.Color(53, 86, 99));
        refreshButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        refreshButton.setForeground(new java.awt.Color(255, 255, 255));
        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/refresh.png"))); // NOI18N
        refreshButton.setText("Refresh");
        refreshButton.setActionCommand("Refresh");
        refreshButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRefreshClicked(evt);
            }
        });
        buttonPanel.add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(275, 10, 240, 60));
        refreshButton.getAccessibleContext().setAccessibleDescription("");

        contentPanel.add(buttonPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 580, 1280, 80));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(contentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 1280, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 30, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(contentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>

    /**
     * Shows the modal search dialog on the Event Dispatch Thread, which blocks here until it
     * closes. A chosen barcode is then handled on the async runner with the chosen quantity. The
     * buttons are enabled again right away, without waiting for that task.
     */
    private void openStockSearch(ActionEvent evt) {
        setButtonsEnabled(false);


        StockSearchDialog stockSearchListDialog = new StockSearchDialog(this, false);
        stockSearchListDialog.requestFocus();
        stockSearchListDialog.toFront();
        stockSearchListDialog.setModal(true);
        stockSearchListDialog.setLocationRelativeTo(null);
        stockSearchListDialog.setVisible(true);
        if (stockSearchListDialog.getSelectedBarcode() != null) {
            asyncRunner.runAsync(() -> {
                        try {
                            handleBarcode(stockSearchListDialog.getSelectedBarcode(), stockSearchListDialog.getSelectedStockQuantity());
                            return 1;
                        } catch (Exception e) {
                            log.error("TransferNotificationListForm | actionBarcodeEvent | Exception : {}", e.getMessage(), e);
                            // The exception is thrown again so that the exceptionally stage
                            // receives it and shows the error dialog.
                            throw new RuntimeException(e);
                        }
                    }, () -> {
                        revalidate();
                        repaint();
                    }
            ).exceptionally(throwable -> {
                SwingUtilities.invokeLater(() ->
                        MessageDialogs.showMessageWithReport(this,
                                "ERROR : " + throwable.getMessage(),
                                JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable))
                );
                return null;
            });
        }
        setSelectiveButtonStates(true);
    }

    /**
     * On a pool thread it asks for OK or Cancel. JOptionPane.OK_OPTION and YES_OPTION are both 0,
     * so OK is accepted. Cancellation is refused while a pallet exists for the notification
     * detail. The finally block always reloads the table and restores the button states, even
     * after a refusal or an error.
     */
    private void cancelNotification(ActionEvent evt) {
        setButtonsEnabled(false);

        executor.execute(() -> {
            try {
                // Uses selectedNotification as it is when the task runs. The cancel button is only
                // enabled while a row is selected.
                RequestConfirmStockTransferNotificationDetailDto confirmRequest = buildConfirmRequest(selectedNotification);
                String msg = AppContext.getInstance().translate("cancel-notification");

                // The translated text is a format string that receives the notification detail id.
                String message = String.format(msg, confirmRequest.getStockTransferNotificationDetailId());
                int result = (Integer) MessageDialogs.showYesNo(this, message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                if (result == JOptionPane.YES_OPTION) {

                    int palletId = MediaService.getInstance().findPalletId(confirmRequest.getStockTransferNotificationDetailId());

                    // A positive pallet id means a pallet is linked to the notification, so it
                    // shows the warning and sends no cancellation.
                    if (palletId > 0) {
                        String logreturnInfo = AppContext.getInstance().getLogReturnInfo();

                        MessageDialogs.showMessageWithReport(this, logreturnInfo + "YOU HAVE PALLET TO THIS NOTIFICATION. PLEASE FIRST CANCEL PALLET. PALLET_ID =" + palletId, JOptionPane.WARNING_MESSAGE,(ErrorInfo)null);
                    } else {
                        MaintenanceOrderService.getInstance().cancelNotification(confirmRequest);
                        stockTransferPageModel.refresh();
                        tablePagination.refresh();
                        updateJobOrderStock();
                    }

                }
            } catch (Exception e) {
                String errorMessage = e.getMessage();
                if (errorMessage == null) {
                    errorMessage = e.toString();
                }
                errorMessage = AppContext.localizeError(errorMessage);
                MessageDialogs.showMessageWithReport(this, errorMessage, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            } finally {
                SwingUtilities.invokeLater(() -> {
                    try {
                        stockTransferPageModel.refresh();
                        tablePagination.refresh();
                    } catch (Exception ignored) {
                    }
                    setSelectiveButtonStates(true);
                    repaint();
                });
            }
        });
    }

    /**
     * Reads the workstation's skip-modal setting when the current workstation is in the panel
     * list. In strict mode, with rows shown, it lists the stocks whose components need
     * confirmation. Only a No answer keeps the dialog open, and every other path goes on to
     * closeForm.
     */
    private void onBackClicked(ActionEvent evt) {

        boolean skipModal = false;

        if (AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getCurrentWorkstationId()))
            skipModal = AppContext.panelWorkStationList.get(AppContext.getInstance().getCurrentWorkstationId()).getSkipNotificationsNotConfirmedModal();

        if (strictMode && tableModel.getObjectRows() != null && !tableModel.getObjectRows().isEmpty() && !skipModal) {
            List<String> confirmRequiredStocks = AppContext.getInstance().getJobOrder1().getStockToUseList().stream()
                    .filter(item -> CollectionUtils.requiresConfirmation(item.getWorkStationComponentList()))
                    .map(JobOrderStockDto::getStockName)
                    .collect(Collectors.toList());

            if (!confirmRequiredStocks.isEmpty()) {

                // The list is formatted with its own toString. For example, two stocks A and B
                // appear as "[A, B]".
                String message = String.format(AppContext.getInstance().translate("notification-confirm"), confirmRequiredStocks);

                int value = (Integer) MessageDialogs.showYesNo(this, message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                if (value == JOptionPane.NO_OPTION) {
                    return;
                }
            }
        }

        closeForm();
    }

    /**
     * Disables every button, runs the whole confirmation on a pool thread, and enables the buttons
     * again only after it returns, including after any dialogs it opened.
     */
    private void onConfirmClicked(ActionEvent evt) {
        setButtonsEnabled(false);

        executor.execute(() -> {
            confirmSelectedNotification();
            setSelectiveButtonStates(true);
        });
    }

    /**
     * Asks the server to update all notifications of the maintenance order, with no barcode set.
     * The reload runs on the Event Dispatch Thread only after the request succeeds. On failure the
     * buttons are enabled again and the error is shown.
     */
    private void onRefreshClicked(ActionEvent evt) {
        setButtonsEnabled(false);

        asyncRunner.runAsync(() -> {
                    try {
                        RequestRefreshNotificationDto requestDto = new RequestRefreshNotificationDto();
                        requestDto.setMaintenanceOrderId(maintenanceOrderId);
                        StockService.getInstance().updateMaintenanceReservationNotification(requestDto);
                        return 1;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                },
                () -> SwingUtilities.invokeLater(() -> {
                    stockTransferPageModel.refresh();
                    tablePagination.refresh();
                    setSelectiveButtonStates(true);
                    repaint();
                })
        ).exceptionally(e -> {
            setSelectiveButtonStates(true);
            SwingUtilities.invokeLater(() ->
                    MessageDialogs.showMessageWithReport(this,
                            "ERROR : " + e.getMessage(),
                            JOptionPane.ERROR_MESSAGE,
                            ErrorInfo.fromException(e))
            );
            return null;
        });
    }
}
