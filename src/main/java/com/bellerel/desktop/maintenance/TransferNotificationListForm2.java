/*
 * Shows the stock transfer notifications for the current job order in a dialog, where the operator
 * can confirm, force-confirm, divide, cancel, recover, refresh or sync them by button or by
 * barcode. The static show method builds one form at a time on the event dispatch thread and sets
 * the shared formOpen flag, which close clears again. Rows come from a
 * StockTransferNotificationPageModel behind a PaginationPanel. The table selection listener and
 * processBarcode both set selectedNotification, which the action handlers read. Most server
 * actions disable buttons, run their service calls on the AsyncTaskRunner, then refresh the
 * pagination panel and re-enable a subset of buttons in the callback or error handler.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.StockTransferNotificationPageModel;
import com.bellerel.desktop.port.PortRegistry;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.barcode.BarcodeService;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.service2.IntegrationWebService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.panel.communication.PanelCommunicationMessageType;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.reservation.RequestRefreshNotificationDto;
import com.bellerel.dto.stocktransfer.notification.RequestConfirmStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.RequestDivisionNotificationDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationComponentStatusEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import jssc.SerialPortException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Localizable so onLocaleChanged relabels the buttons, and BarcodeEventListener so
 * scanner input reaches processBarcode once the constructor has registered this form with
 * BarcodeService.
 */
public class TransferNotificationListForm2 extends javax.swing.JDialog
    implements Localizable, BarcodeEventListener {
  private static final Logger logger = LoggerFactory.getLogger(TransferNotificationListForm2.class);
  /**
   * Set to CANCEL here and again in the constructor; only setValue changes it.
   */
  private DialogResult result = DialogResult.CANCEL;
  private JTable notificationTable;
  private StockTransferNotificationPageModel paginationModel;
  private ObjectTableModel<ResponseStockTransferNotificationDetailDto> notificationModel;
  private PaginationPanel<ResponseStockTransferNotificationDetailDto> paginationPanel;
  /**
   * Static and volatile so every instance and the executor thread see one flag. show reads and
   * sets it inside invokeAndWait and close clears it, so a second show before close builds
   * nothing.
   */
  private static volatile boolean formOpen = false;
  /**
   * A single worker thread shared by all show calls, so each build-and-show sequence starts only
   * after the previous one has finished; a modal form's setVisible holds this thread until the
   * dialog closes.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Maps each barcode to its scan state: null on first sight, false after a server refresh or a
   * quantity mismatch, and true after a match. It is synchronized because processBarcode runs both
   * from onBarcodeReceived and from a task runner job started by the search button.
   */
  private final Map<String, Boolean> barcodeStates = Collections.synchronizedMap(new HashMap<>());

  /**
   * Localized text shown before the add-stock dialog when a still unmatched barcode is scanned
   * again; updateButtonLabels rewrites it on each locale change.
   */
  private String missingBarcodeWarning;

  /**
   * Created in initialize, after the table and pagination panel exist; every async action goes
   * through it, and close shuts it down.
   */
  private AsyncTaskRunner taskRunner;

  /**
   * The row that the row actions work on. The selection listener sets it, and so do processBarcode
   * on a barcode match and confirmNotification's task, which stores the quantity dialog's result.
   * It becomes null on deselection or when the quantity dialog is cancelled.
   */
  private ResponseStockTransferNotificationDetailDto selectedNotification;

  /**
   * When true the dialog has no window decorations, and onBack may ask for confirmation before it
   * closes.
   */
  private boolean strictMode;

  /**
   * Equipment-tagged barcode events are only logged; scans are handled in onBarcodeReceived.
   */
  @Override
  public void onEquipmentBarcodeReceived(String eventObject, EquipmentDto equipmentDto) {
    logger.info("LoadJobForm onAddBarcodeEvent barcode {}", eventObject);
  }

  /**
   * Builds the UI, wires the scanner, locale and window listeners, creates the table model,
   * pagination and selection listener, then calls initialize, which needs paginationPanel and the
   * buttons to exist. Any exception in these steps is only logged, so show still makes the form
   * visible even if setup stopped partway.
   */
  private TransferNotificationListForm2(JFrame parent, JobOrderStock selectedStock,
      boolean strictMode, boolean modal) {
    super(parent, modal);

    this.strictMode = strictMode;
    // Undecorated only in strict mode. This must happen before the dialog becomes displayable,
    // which holds because show calls setVisible only after construction.
    setUndecorated(strictMode);
    setTitle(AppContext.getInstance().translate("stock-transfer-notifications"));
    try {
      initComponents();

      // Register with the barcode service when a barcode scanner port is present
      Set<String> ports = PortRegistry.getInstance().getPortNames();

      // The form registers only when some port name contains this text. Otherwise it is not added
      // as a listener here, and the search button is the remaining way to feed processBarcode.
      ports.stream().filter(k -> k.contains("msfbarcode"))
          .findFirst()
          .ifPresent(foundedPort -> {
            try {
              BarcodeService.getInstance().addListener(this);
            } catch (SerialPortException | InterruptedException e) {
              logger.error("TransferNotificationListForm showDialog BarcodeService Exception e: {}",
                  e.getMessage(), e);
            }
          });

      // Evaluated once at construction; nothing in this class changes this button's enabled state
      // afterwards.
      btnWorkstationComponents.setEnabled(AppContext.getInstance().getJobOrder1().isLoaded());

      LocaleManager.getInstance().addObserver(this);

      this.setLocationRelativeTo(null);
      result = DialogResult.CANCEL;

      // Routes the title bar close through close, so formOpen, the task runner and the barcode
      // service are reset just as with the back button.
      this.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent we) {
          close();
        }
      });

      updateButtonLabels();

      // setColumnMinWidth sets widths by the ten column indices of this model, so the column order
      // here and there must change together.
      notificationModel = createTableModel();

      notificationTable = new JTable(notificationModel);
      TableStyler.style(notificationTable);

      TableColumnModel columnModel = notificationTable.getColumnModel();
      setColumnMinWidth(columnModel);
      // With auto-created sorting the view row order can differ from the model order, which is why
      // the selection listener converts indices. Since getColumnClass returns Object for every
      // column, the sorter compares cell text, so an ID of 10 sorts before an ID of 9.
      notificationTable.setAutoCreateRowSorter(true);

      // The page model gets the same table model instance that the table shows, plus the stock
      // chosen by the caller.
      paginationModel = new StockTransferNotificationPageModel(notificationModel, selectedStock);

      // Offers page sizes of 10, 50, 100, 400 and 1000 rows; the other numeric arguments are
      // passed to PaginationPanel.create as they stand.
      paginationPanel = PaginationPanel.create(notificationTable, paginationModel,
          new int[]{10, 50, 100, 400, 1000}, 1000, 13,
          14, 50);

      // Replaces the GroupLayout set in initComponents so the pagination content fills the whole
      // notifications panel.
      pnlNotifications.setLayout(new BorderLayout());
      pnlNotifications.add(paginationPanel.getContentPanel(), BorderLayout.CENTER);

      // Counts the rows held at this moment, before initialize refreshes the pagination panel.
      int MAX_CONFIRMABLE_NOTIFICATION = 8;
      if (notificationModel.getObjectRows().size() > MAX_CONFIRMABLE_NOTIFICATION) {
        btnConfirmAll.setEnabled(false);
      }

      // Acts once per finished selection change and skips the intermediate events while the
      // selection is still adjusting. It maps the view row to the model row, stores that row in
      // selectedNotification, and labels the divide button send-back for COMPLETED rows and divide
      // otherwise.
      notificationTable.getSelectionModel().addListSelectionListener(e -> {
        if (!e.getValueIsAdjusting()) {
          if (notificationTable.getSelectedRow() > -1) {
            int selectedNotificationRow = notificationTable.getSelectedRow();
            selectedNotificationRow = notificationTable.convertRowIndexToModel(selectedNotificationRow);
            selectedNotification = this.notificationModel.getObjectRows().get(selectedNotificationRow);
            if (selectedNotification.getGoodsMovementStatus()
                .equals(GoodsMovementNotificationStatusEnum.COMPLETED)) {
              btnDivide.setText(AppContext.getInstance().translate("send-back"));
            } else {
              btnDivide.setText(AppContext.getInstance().translate("divide"));
            }
          } else {
            selectedNotification = null;
          }

          // A COMPLETED row cannot be confirmed or force-confirmed from the table. Any other
          // selected row enables both buttons, and no selection disables them.
          if (notificationTable.getSelectedRow() > -1 &&
              selectedNotification.getGoodsMovementStatus().equals(GoodsMovementNotificationStatusEnum.COMPLETED)) {
            btnConfirm.setEnabled(false);
            btnConfirmForce.setEnabled(false);
          } else {
            btnConfirm.setEnabled(notificationTable.getSelectedRow() > -1);
            btnConfirmForce.setEnabled(notificationTable.getSelectedRow() > -1);
          }
          // Cancel, divide and call need only a selected row, whatever its status.
          btnCancelSelected.setEnabled(notificationTable.getSelectedRow() > -1);
          btnDivide.setEnabled(notificationTable.getSelectedRow() > -1);
          btnCall.setEnabled(notificationTable.getSelectedRow() > -1);
        }
      });

      // Must follow the creation of the pagination panel, since initialize refreshes it.
      initialize();
    } catch (Exception ex) {
      logger.error("Exception", ex);
    }
  }
  private void initTaskRunner() {
    this.taskRunner = new AsyncTaskRunner(this);
  }

  /**
   * Entry point for callers. It queues work on the single-thread executor, builds the form on the
   * event dispatch thread through invokeAndWait and, if a form was built, makes it visible from
   * the executor thread. When formOpen is already true, nothing is built or shown. An interrupt,
   * or an exception escaping the invokeAndWait block, is rethrown as a RuntimeException on the
   * executor thread.
   */
  public static void show(JFrame parent, JobOrderStock selectedStock, boolean strictMode,
      boolean modal) {
    executor.submit(() -> {

      // The AtomicReference carries the form out of the invokeAndWait lambda, which can only
      // capture effectively final locals.
      AtomicReference<TransferNotificationListForm2> notificationListForm = new AtomicReference<>();

      try {
        SwingUtilities.invokeAndWait(() -> {

          try {
            // The check and the set both happen on the event dispatch thread, so two queued show
            // calls cannot both pass it.
            if (!formOpen) {
              formOpen = true;
              notificationListForm.set(
                  new TransferNotificationListForm2(parent, selectedStock, strictMode, modal));
              notificationListForm.get().toFront();
              notificationListForm.get().requestFocus();
            }
          } catch (Exception ex) {
            logger.error("TransferNotificationListForm | showDialog | error {}", ex.getMessage(),
                ex);
          }
        });

        // setVisible runs here, after invokeAndWait has returned. For a modal form it blocks this
        // executor thread until the dialog closes, so a following show call waits behind it.
        if (notificationListForm.get() != null) {
          notificationListForm.get().setVisible(true);
        }

      } catch (InterruptedException | InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    });
  }

  /**
   * Order matters: the task runner must exist before any button can run async work, and the
   * pagination refresh comes last, once the buttons have their state.
   */
  private void initialize() {
    initTaskRunner();
    updateSyncButtonState();
    updateButtonLabels();

    paginationPanel.refresh();
  }

  /**
   * Sync is enabled only when plant details exist with a non-null, non-empty integration base URL;
   * a missing plant or a null or empty URL disables it.
   */
  private void updateSyncButtonState() {
    PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
    boolean enabled = plantDetail != null
        && plantDetail.getIntegrationBaseUrl() != null
        && !plantDetail.getIntegrationBaseUrl().isEmpty();
    btnSync.setEnabled(enabled);
  }

  /**
   * Sets every button text and the missing-barcode warning from the current locale. It runs from
   * the constructor, from initialize and on each locale change. The texts it writes for the
   * toggle, refresh and divide buttons are the ones onProductionToggle uses for the unselected
   * state.
   */
  void updateButtonLabels() {

    btnWorkstationComponents.setText(AppContext.getInstance().translate("btn_workstation_components"));
    btnRefresh.setText(AppContext.getInstance().translate("refresh-transfers"));
    btnRecovery.setText(AppContext.getInstance().translate("recovery"));
    btnCancelSelected.setText(AppContext.getInstance().translate("Cancel"));
    btnConfirmAll.setText(AppContext.getInstance().translate("confirm-all"));
    btnConfirmForce.setText(AppContext.getInstance().translate("confirm-force"));
    btnConfirm.setText(AppContext.getInstance().translate("confirm"));
    btnBack.setText(AppContext.getInstance().translate("back"));
    btnProdNotifications.setText(AppContext.getInstance().translate("production-notifications"));
    btnDivide.setText(AppContext.getInstance().translate("divide"));
    btnCall.setText(AppContext.getInstance().translate("call-dispatcher"));

    this.missingBarcodeWarning = AppContext.getInstance().translate("missing-barcode-warning");
  }

  /**
   * Returns the result field, which the constructor sets to CANCEL.
   */
  public DialogResult getValue() {
    return result;
  }

  public void setValue(DialogResult value) {
    result = value;
  }

  /**
   * Turns the listed buttons on or off through invokeLater, so callers on any thread never touch
   * Swing directly and the change lands after pending events. The call, sync, toggle, back and
   * workstation buttons are not part of this set.
   */
  private void setButtonsEnabled(boolean enabled) {
    SwingUtilities.invokeLater(() -> {
      btnConfirmAll.setEnabled(enabled);
      btnConfirmForce.setEnabled(enabled);
      btnConfirm.setEnabled(enabled);
      btnRecovery.setEnabled(enabled);
      btnRefresh.setEnabled(enabled);
      btnDivide.setEnabled(enabled);
      btnCancelSelected.setEnabled(enabled);
      btnBarcodeSearch.setEnabled(enabled);
    });
  }

  /**
   * Restores only Confirm All, Recovery, Refresh and barcode search. Confirm, force confirm,
   * divide and cancel stay disabled after setButtonsEnabled(false) until the table selection
   * listener fires on the next selection change.
   */
  private void setSelectiveButtonStates(boolean enabled) {
    SwingUtilities.invokeLater(() -> {

      btnConfirmAll.setEnabled(enabled);
      btnRecovery.setEnabled(enabled);
      btnRefresh.setEnabled(enabled);
      btnBarcodeSearch.setEnabled(enabled);
    });
  }

  /**
   * Adds to each column's minimum a share of the space left under a 1280 pixel target, in
   * proportion to its ratio. The minimums total 768, leaving 512, and the ratios total 103. So
   * column 0 gets 48 plus 512*6/103 = 29, and column 6 gets 120 plus 99. Truncation brings the sum
   * to 1273, which is 7 short of 1280.
   */
  private static void setColumnMinWidth(TableColumnModel columnModel) {

    int minWidth0 = 48;  // ID
    int minWidth1 = 120; // MATERIAL
    int minWidth2 = 80;  // MATERIAL_NO
    int minWidth3 = 80;  // QUANTITY
    int minWidth4 = 32;  // UNIT
    int minWidth5 = 80;  // BATCH
    int minWidth6 = 120; // BARCODE
    int minWidth7 = 80;  // LOCATION
    int minWidth8 = 64;  // STATUS
    int minWidth9 = 64;  // POSITION

    int totalMinWidth =
        minWidth0 + minWidth1 + minWidth2 + minWidth3 + minWidth4 + minWidth5 + minWidth6
            + minWidth7 + minWidth8 + minWidth9;

    int totalTargetWidth = 1280;

    int remainingWidth = totalTargetWidth - totalMinWidth;

    // The indices follow the column order of createTableModel.
    int[] minWidths = {minWidth0, minWidth1, minWidth2, minWidth3, minWidth4,
        minWidth5, minWidth6, minWidth7, minWidth8, minWidth9};
    // Ratio weights per column, in the same order as minWidths; changing the column count needs
    // matching changes to both arrays and to the ten setPreferredWidth calls.
    int[] ratios = {6, 10, 15, 10, 6, 10, 20, 10, 8, 8};

    int totalRatios = 0;
    for (int num : ratios) {
      totalRatios += num;
    }

    for (int i = 0; i < minWidths.length; i++) {
      // The cast truncates toward zero, so each column loses its fraction; ratio 10 gives 5120/103
      // = 49.7, which becomes 49.
      int extraWidth = (int) ((double) remainingWidth * ratios[i] / totalRatios);
      minWidths[i] += extraWidth;
    }

    // These are preferred rather than minimum widths, so the table's resize mode can still stretch
    // or shrink the columns.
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

  /**
   * Scanner input always passes a quantity of 0 to processBarcode, which turns off the quantity
   * comparison used on the search path.
   */
  @Override
  public void onBarcodeReceived(String eventObject) {
    logger.info("TransferNotificationListForm onAddBarcodeEvent barcode {}", eventObject);

    processBarcode(eventObject, 0);
  }

  /**
   * Barcode flow shared by the scanner and the search button. It finds the first loaded row whose
   * trimmed barcode equals the trimmed input and keeps a per-barcode state in barcodeStates. It
   * then refreshes from the server, opens the add-stock dialog, asks to confirm the matched row,
   * or reports that the row is not confirmable. Any Exception is caught here, logged at info level
   * and printed.
   */
  private void processBarcode(String eventObject, double selectedStockQuantity) {
    try {
      // Null, empty or whitespace-only input returns before any state changes.
      if (StringUtils.isBlank(eventObject)) {
        logger.info("TransferNotificationListForm actionBarcodeEvent LEVEL-0.1 barcode NULL");
        return;
      }

      logger.info("TransferNotificationListForm actionBarcodeEvent LEVEL-1 barcode {}",
          eventObject);

      List<ResponseStockTransferNotificationDetailDto> list = notificationModel.getObjectRows();

      logger.info("TransferNotificationListForm actionBarcodeEvent LEVEL-2 barcode-list {}", list);

      // When several rows share a barcode, only the first match counts; rows with a null barcode
      // are skipped.
      ResponseStockTransferNotificationDetailDto optionalNotification = list.stream()
          .filter(item -> item.getBarcode() != null
              && item.getBarcode().trim().equals(eventObject.trim()))
          .findFirst()
          .orElse(null);

      // Drops remembered states for barcodes that no longer appear in any loaded row, so the map
      // only keeps barcodes of the current rows and the one being processed. Row barcodes are
      // compared untrimmed here, unlike the match above.
      if (!barcodeStates.isEmpty()) {
        Set<String> barcodeSet = list.stream()
            .map(ResponseStockTransferNotificationDetailDto::getBarcode)
            .collect(Collectors.toSet());
        barcodeStates.keySet().removeIf(key -> !barcodeSet.contains(key) && !key.equals(eventObject));
      }

      // A first sighting is stored as null, which the branch below treats like a barcode that was
      // never refreshed.
      if (!barcodeStates.containsKey(eventObject)) {
        barcodeStates.put(eventObject, null);
      }

      // For an unmatched barcode, the first scan asks the server to refresh reservations for it
      // and marks it false. A second scan that still finds no match sees false, so it warns and
      // opens the add-stock dialog. A barcode that once matched (true) and now does not is
      // refreshed rather than warned about.
      if (optionalNotification == null) {
        if (barcodeStates.containsKey(eventObject) &&
            barcodeStates.get(eventObject) != null && !barcodeStates.get(eventObject)) {
          // The state stays false here, so every further scan of the same unmatched barcode
          // repeats the warning and the dialog.
          MessageDialogs.showTimedReport(this, missingBarcodeWarning + " : " + eventObject,
              JOptionPane.WARNING_MESSAGE, null);
          openAddStockDialog(eventObject);
        } else {
          refreshNotificationByBarcode(eventObject);
          barcodeStates.put(eventObject, false);
        }
      } else {

        // Only the search path passes a positive stock quantity. A row quantity of 5 against a
        // chosen stock of 8 triggers a server refresh and marks the barcode false instead of
        // offering confirmation; with a stock of 5 or less the flow goes on to the confirm branch.
        if (selectedStockQuantity > 0 && optionalNotification.getQuantity() < selectedStockQuantity) {

          logger.info(
              "TransferNotificationListForm actionBarcodeEvent LEVEL-3 optionalNotification {}, selectedStockQuantity {}",
              optionalNotification, selectedStockQuantity);

          refreshNotificationByBarcode(eventObject);

          barcodeStates.put(eventObject, false);
        } else {
          logger.info(
              "TransferNotificationListForm actionBarcodeEvent LEVEL-4 optionalNotification {}",
              optionalNotification);
          // Marked true so that a later scan of this barcode that no longer matches goes to
          // refresh rather than straight to the warning.
          barcodeStates.put(eventObject, true);

          selectedNotification = optionalNotification;

          logger.info(
              "TransferNotificationListForm actionBarcodeEvent LEVEL-5 selectedNotification.getQuantity(): {}",
              selectedNotification.getQuantity());

          // Only REQUESTED rows get the yes/no prompt; every other status gets an information
          // message and no confirmation.
          if (selectedNotification.getGoodsMovementStatus()
              .equals(GoodsMovementNotificationStatusEnum.REQUESTED)) {
            String message1 =
                AppContext.getInstance().translate("confirm-notification-question");
            String message2 =
                AppContext.getInstance().translate("and");
            String message3 =
                AppContext.getInstance().translate("quantity");
            // The prompt shows the barcode and the row quantity. If this runs off the event
            // dispatch thread, confirmNotification re-queues itself there.
            int value = (int) MessageDialogs.showYesNo(this,
                message1 + " : " + eventObject + message2 + message3 + " : " + selectedNotification
                    .getQuantity(), JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);

            // Any answer other than YES_OPTION, including closing the prompt, leaves the
            // notification unconfirmed.
            if (value == JOptionPane.YES_OPTION) {
              confirmNotification();
            }
          } else {
            String message1 =
                AppContext.getInstance().translate("confirm-notification-warning");

            MessageDialogs.showMessageWithReport(this, eventObject + message1,
                JOptionPane.INFORMATION_MESSAGE, null);
          }
        }
      }
    } catch (Exception e) {
      // Failures are logged and printed, and the caller sees a normal return, so the search path's
      // exceptionally handler does not receive them.
      logger.info("TransferNotificationListForm actionBarcodeEvent LEVEL-EXCEPTION barcode {}",
          eventObject, e);

      e.printStackTrace();
    }
  }

  /**
   * Opens the add-stock dialog only when the current mode job order exists, has EXTERNAL_JOB
   * position status and has a non-empty stock-to-use list; in every other case the unmatched
   * barcode only produces the warning. After setVisible, the Refresh button is clicked by code,
   * which runs onRefresh with its own button disabling.
   */
  private void openAddStockDialog(String eventObject) {
    if (AppContext.getInstance().getCurrentModeEmployeeJobOrder() != null) {
      if (AppContext.getInstance().getCurrentModeEmployeeJobOrder().getPositionStatus()
          .equals(JobOrderPositionStatusEnum.EXTERNAL_JOB)) {
        if (!AppContext.getInstance().getCurrentModeEmployeeJobOrder().getStockToUseList()
            .isEmpty()) {

          AddNewStockDialog addNewStockDialog = new AddNewStockDialog(this,
              true, eventObject, null,
              AppContext.getInstance().getCurrentModeEmployeeJobOrder().getStockToUseList());

          addNewStockDialog.setVisible(true);
          btnRefresh.doClick();
        }
      }
    }
  }

  /**
   * Sends the trimmed barcode, with the current mode job order id and production order id, to the
   * stock service, then refreshes the pagination panel. A current mode job order is required. An
   * IOException from the service propagates to processBarcode's catch.
   */
  private void refreshNotificationByBarcode(String eventObject) throws IOException {
    logger.info(
        "TransferNotificationListForm actionBarcodeEvent getUpdatedNotificationsByBarcode LEVEL-1 started...");

    JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();

    RequestRefreshNotificationDto requestDto = new RequestRefreshNotificationDto();
    requestDto.setBarcode(eventObject.trim());
    requestDto.setJobOrderId(jobOrder.getJobOrderId());
    requestDto.setProdOrderId(jobOrder.getProdOrderId());

    logger.info(
        "TransferNotificationListForm actionBarcodeEvent getUpdatedNotificationsByBarcode LEVEL-2 jobOrderId {}, prodOrderId {}, barcode {}",
        jobOrder.getJobOrderId(),
        jobOrder.getProdOrderId(),
        eventObject);

    StockService.getInstance().updateStockReservationNotification(requestDto);
    logger.info(
        "TransferNotificationListForm actionBarcodeEvent getUpdatedNotificationsByBarcode LEVEL-3 completed");
    paginationPanel.refresh();
  }

  /**
   * Shared by the back button and the window close event. Clearing formOpen lets the next show
   * build a new form, and the barcode service is stopped whether or not this form registered with
   * it.
   */
  private void close() {
    formOpen = false;

    if (taskRunner != null) {
      taskRunner.shutdown();
    }

    BarcodeService.getInstance().stop();
    dispose();
  }

  /**
   * Maps each row to ten cells: id, material name, material no, quantity, base unit, batch,
   * barcode, location, status and position. The headers are translated again on each getColumnName
   * call, so they follow the current locale.
   */
  private ObjectTableModel<ResponseStockTransferNotificationDetailDto> createTableModel() {
    return new ObjectTableModel<ResponseStockTransferNotificationDetailDto>() {

      @Override
      public Object getColumnValue(ResponseStockTransferNotificationDetailDto transferNotification,
          int columnIndex) {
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
            // Status must be non-null here, unlike position, which shows an empty cell when
            // absent.
            return transferNotification.getGoodsMovementStatus().getMessage();
          case 9:
            return transferNotification.getActiveStatus() != null ?
                transferNotification.getActiveStatus().getMessage() : "";
          default:
            return null;
        }
      }

      @Override
      public Class<?> getColumnClass(int columnIndex) {
        // Returns Object for every column, which makes the auto row sorter compare cell text
        // instead of numbers.
        return Object.class;
      }

      @Override
      public int getColumnCount() {
        return 10;
      }

      @Override
      public String getColumnName(int column) {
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
   * Chooses the job order to finish. It is the registry operation whose id equals the current mode
   * employee's job order operation id, or getJobOrder1 when there is no employee, no loaded job
   * order or no matching operation. JobOrderEndService.finishJobOrder then receives that choice.
   * The confirm, force confirm, confirm all, divide, cancel and recovery paths each call this
   * after their service call.
   */
  private void refreshJobOrder() throws IOException {
    JobOrder jobOrder = AppContext.getInstance().getJobOrder1();

    PanelEmployeeDto panelEmployeeDto = AppContext.getInstance().getCurrentModeEmployee();

    if (panelEmployeeDto != null && jobOrder != null) {
      jobOrder =
          JobOrderRegistry.getInstance()
              .getOperations().stream()
              .filter(k -> k.getJobOrderOperationId() == panelEmployeeDto.getJobOrderOperationId())
              .findFirst()
              .orElse(jobOrder);
    }

    JobOrderEndService.getInstance().finishJobOrder(jobOrder);
  }

  @Override
  public void onLocaleChanged() {
    updateButtonLabels();
  }

  @Override
  public Container getFontContainer() {
    return getContentPane();
  }

  /**
   * Confirms selectedNotification. It moves itself onto the event dispatch thread, disables
   * buttons, stops if workstation components are active, and asks for a quantity in
   * QuantityDialog. It then confirms on the task runner, notifies the end of line and finishes the
   * job order before refreshing.
   */
  private void confirmNotification() {

    // processBarcode may call this from a task runner job or from the scanner callback, so the
    // dialog work is re-queued on the event dispatch thread and this call returns at once.
    if (!SwingUtilities.isEventDispatchThread()) {
      logger.info(
          "TransferNotificationListForm | confirmNotification | Level-1 not-in-edt-redirecting");
      SwingUtilities.invokeLater(this::confirmNotification);
      return;
    }

    logger.info("TransferNotificationListForm | confirmNotification | Level-2 started-in-edt");

    setButtonsEnabled(false);

    // hasActiveComponents shows its own warning, so this branch only restores the buttons.
    if (hasActiveComponents()) {
      logger.warn(
          "TransferNotificationListForm | confirmNotification | Level-3 active-labelling-component");
      setSelectiveButtonStates(true);
      return;
    }

    QuantityDialog quantityDialog;
    try {
      quantityDialog = new QuantityDialog(this, true, selectedNotification);
      quantityDialog.setVisible(true);

      // A cancelled dialog clears both the stored row and the table selection, so the
      // selection-dependent buttons stay off until a row is picked again.
      if (quantityDialog.isCancel()) {
        logger.info(
            "TransferNotificationListForm | confirmNotification | Level-4 user-cancelled");
        selectedNotification = null;
        if (notificationTable != null) {
          notificationTable.clearSelection();
        }

        setSelectiveButtonStates(true);
        return;
      }
    } catch (Exception e1) {
      // A failure creating or showing the dialog is reported directly, without AppContext error
      // localization, and nothing is sent.
      logger.error(
          "TransferNotificationListForm | confirmNotification | Level-5 dialog-exception", e1);
      MessageDialogs.showMessageWithReport(this, "ERROR : " + e1.getMessage(),
          JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e1));
      setSelectiveButtonStates(true);
      return;
    }

    // Captured before the task is queued, so the background job uses the dialog's result rather
    // than whatever selectedNotification holds when it runs.
    ResponseStockTransferNotificationDetailDto updatedNotification = quantityDialog.getSelectedNotification();
    taskRunner.runAsync(() -> {
      logger.info(
          "TransferNotificationListForm | confirmNotification | Level-6 background-task-started");

      // Written back to the field because sendEndOfLineMessage reads selectedNotification instead
      // of taking a parameter.
      selectedNotification = updatedNotification;
      RequestConfirmStockTransferNotificationDetailDto confirmRequest = buildConfirmRequest(selectedNotification);

      try {
        // The server confirmation comes first, then the end-of-line message, then job order
        // finishing. If the confirmation throws, neither later step runs.
        StockService.getInstance().confirmNotification(confirmRequest);
        sendEndOfLineMessage();

        refreshJobOrder();
      } catch (IOException e) {
        // The IOException is made unchecked so it reaches the exceptionally handler below.
        throw new RuntimeException(e);
      }

      logger.info(
          "TransferNotificationListForm | confirmNotification | Level-7 background-task-completed");

      return 1;
    }, () -> {
      logger.info("TransferNotificationListForm | confirmNotification | Level-8 callback-executed");
      paginationPanel.refresh();
      setSelectiveButtonStates(true);
      repaint();
    }).exceptionally(throwable -> {
      logger.error(
          "TransferNotificationListForm | confirmNotification | Level-9 background-exception",
          throwable);

      String message = AppContext.localizeError(throwable.getMessage());

      // The localized error and the button restore are posted together, so the buttons come back
      // only after the error dialog call returns.
      SwingUtilities.invokeLater(() -> {
        MessageDialogs.showMessageWithReport(this,
            "ERROR : " + message,
            JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable));
        setSelectiveButtonStates(true);
      });
      return null;
    });
  }

  /**
   * Returns true, after warning the user, only when the selected row's operation leads to a job
   * order on an equipped workstation whose stock list has a component in PROCESSING or WAITING
   * status. It returns false, allowing confirmation, when the row is missing, the operation id is
   * 0 or less, the job order, operation detail or workstation is missing, or the workstation is
   * not equipped.
   */
  private boolean hasActiveComponents() {

    if (selectedNotification == null || selectedNotification.getJobOrderOperationId() == null || selectedNotification.getJobOrderOperationId() <= 0) {
      return false;
    }

    int jobOrderOperationId = selectedNotification.getJobOrderOperationId();

    JobOrder jobOrder = JobOrderRegistry.getInstance().getByOperationId(
        jobOrderOperationId);

    if (jobOrder == null || jobOrder.getJobOrderOperationDetailDto() == null ||
        jobOrder.getJobOrderOperationDetailDto()
            .getWorkStation() == null) {
      return false;
    }

    int workstationId = jobOrder.getJobOrderOperationDetailDto()
        .getWorkStation()
        .getWorkStationId();

    if (!EquipmentManager.getInstance().isWorkstationEquipped(workstationId)) {
      return false;
    }

    // A null stock list or null component lists count as having no active component.
    boolean activeComponentExist =
        jobOrder.getStockToUseList() != null
            && jobOrder.getStockToUseList().stream()
            .anyMatch(k -> k.getWorkStationComponentList() != null &&
                k.getWorkStationComponentList()
                    .stream()
                    .anyMatch(c -> c.getUsedStatus().equals(WorkStationComponentStatusEnum.PROCESSING) ||
                        c.getUsedStatus().equals(WorkStationComponentStatusEnum.WAITING)));

    if (activeComponentExist) {

      String message = AppContext.getInstance()
          .translate("confirm-notification-warning-active-component");

      MessageDialogs.showMessageWithReport(this, message,
          JOptionPane.WARNING_MESSAGE, null);
      return true;
    }

    return false;
  }

  /**
   * Acts only for CONTINUES_LINE production, and only when the notification's item number differs
   * from the loaded job order id. It then looks for the production order's job order whose first
   * operation's job order id equals that item number and sends
   * STK_TRS_NOTIFICATION_DETAIL_CONFIRMED to that operation's workstation. A null or empty list,
   * or no match, sends nothing.
   */
  private void sendEndOfLineMessage() {
    JobOrder jobOrderData = AppContext.getInstance().getJobOrder1();

    logger.info("sendMessageToEndOfLineForUpdateComponents LEVEL-1 starting");
    if (jobOrderData.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
        !selectedNotification.getItemNo().equals(jobOrderData.getJobOrderId())) {

      logger.info("sendMessageToEndOfLineForUpdateComponents LEVEL-2");
      // Created before the search but sent only inside ifPresent, with only the target workstation
      // and the message type set.
      PanelCommunicationDto messageDto = new PanelCommunicationDto();

      List<ResponseJobOrderDto> jobOrderList =
          jobOrderData.getProductionOrderDetailDto().getJobOrderList();
      if (jobOrderList != null && !jobOrderList.isEmpty()) {
        logger.info("sendMessageToEndOfLineForUpdateComponents LEVEL-3");
        jobOrderList.stream()
            .filter(k -> k.getJobOrderOperations().get(0).getJobOrderId()
                .equals(selectedNotification.getItemNo()))
            .findFirst()
            .ifPresent(k -> {
              messageDto.setTargetWorkstation(
                  k.getJobOrderOperations().get(0).getWorkStation()
                      .getWorkStationId());

              messageDto.setMessageType(
                  PanelCommunicationMessageType.STK_TRS_NOTIFICATION_DETAIL_CONFIRMED);

              RabbitMessageSender.getInstance().sendPanelCommunicationMessage(messageDto);
              logger.info(
                  "sendMessageToEndOfLineForUpdateComponents LEVEL-4 completed");
            });
      }
    }
  }

  /**
   * Copies the dimensions, quantity, detail id, barcode and location from the given row, then
   * picks a target job order id. When getSkipUpdateProdOrderErpIntegrationUntilStatusChange is
   * true, the current mode job order id is used. Otherwise, for a stock type id other than 9 on a
   * CONTINUES_LINE job in STANDARD position, a non-null end-line job order id from
   * JobOrderEndService is used. In any other case no target is set.
   */
  private RequestConfirmStockTransferNotificationDetailDto buildConfirmRequest(
      ResponseStockTransferNotificationDetailDto selectedNotification) {

    RequestConfirmStockTransferNotificationDetailDto confirmRequest =
        new RequestConfirmStockTransferNotificationDetailDto();

    confirmRequest.setHeight(selectedNotification.getHeight());
    confirmRequest.setQuantity(selectedNotification.getQuantity());
    confirmRequest.setWidth(selectedNotification.getWidth());
    confirmRequest.setStockTransferNotificationDetailId(
        selectedNotification.getStockTransferNotificationDetailId());
    confirmRequest.setBarcode(selectedNotification.getBarcode());
    confirmRequest.setLocationNo(selectedNotification.getLocationNo());

    // A failure while choosing the target is printed and swallowed, so the request is still
    // returned with the copied fields and possibly no target.
    try {
      PlantDto plantDetail = AppContext.getInstance().getPlantDetail();

      JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();

      if (plantDetail != null &&
          plantDetail.getSkipUpdateProdOrderErpIntegrationUntilStatusChange()) {
        confirmRequest.setTargetJobOrderId(jobOrder.getJobOrderId());
      } else if (selectedNotification.getStockTypeId() != 9 &&
          jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
          jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.STANDARD)
      ) {

        Integer jobOrderId = JobOrderEndService.getInstance().findEndLineJobOrderId(jobOrder);

        if (jobOrderId != null) {
          confirmRequest.setTargetJobOrderId(jobOrderId);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return confirmRequest;
  }

  /**
   * Builds a fixed 1280 by 770 layout with absolute positions. The notifications panel fills the
   * top 600 pixels and the button panel the bottom 170, with two rows of 80 pixel high buttons at
   * y 0 and 85. The texts set here are replaced by updateButtonLabels, except on the icon-only
   * search, sync and combine buttons.
   */
  private void initComponents() {

    pnlNotifications = new JPanel();
    pnlButtons = new JPanel();
    btnConfirm = new JButton();
    btnConfirmAll = new JButton();
    btnBack = new JButton();
    btnWorkstationComponents = new JButton();
    btnCancelSelected = new JButton();
    btnRefresh = new JButton();
    btnRecovery = new JButton();
    btnConfirmForce = new JButton();
    btnProdNotifications = new JToggleButton();
    btnCall = new JButton();
    btnDivide = new JButton();
    btnBarcodeSearch = new JButton();
    btnSync = new JButton();
    btnCombine = new JButton();

    setBackground(new java.awt.Color(18, 21, 32));
    setMinimumSize(new java.awt.Dimension(1280, 770));
    setUndecorated(strictMode);
    setResizable(false);
    getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    pnlNotifications.setPreferredSize(new java.awt.Dimension(1000, 435));

    javax.swing.GroupLayout pnlNotificationsLayout = new javax.swing.GroupLayout(pnlNotifications);
    pnlNotifications.setLayout(pnlNotificationsLayout);
    pnlNotificationsLayout.setHorizontalGroup(
        pnlNotificationsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1280, Short.MAX_VALUE));
    pnlNotificationsLayout.setVerticalGroup(
        pnlNotificationsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 600, Short.MAX_VALUE));

    getContentPane().add(pnlNotifications,
        new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 600));

    pnlButtons.setMaximumSize(new java.awt.Dimension(1000, 1000));
    pnlButtons.setPreferredSize(new java.awt.Dimension(1200, 102));
    pnlButtons.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    btnConfirm.setBackground(new java.awt.Color(255, 153, 51));
    btnConfirm.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnConfirm.setForeground(new java.awt.Color(255, 255, 255));
    btnConfirm.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png"))); // NOI18N
    btnConfirm.setText("Confirm");
    // Disabled until the selection listener sees a selected row; cancel, force confirm and divide
    // below start the same way.
    btnConfirm.setEnabled(false);
    btnConfirm.setMargin(new Insets(2, 2, 2, 2));
    btnConfirm.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onConfirm(evt);
      }
    });
    pnlButtons.add(btnConfirm, new org.netbeans.lib.awtextra.AbsoluteConstraints(435, 0, 200, 80));

    btnConfirmAll.setBackground(new java.awt.Color(51, 204, 0));
    btnConfirmAll.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnConfirmAll.setForeground(new java.awt.Color(255, 255, 255));
    btnConfirmAll.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/confirm-all-40.png"))); // NOI18N
    btnConfirmAll.setText("<html>Confirm<br>All</html>");
    btnConfirmAll.setToolTipText("");
    btnConfirmAll.setMargin(new Insets(2, 2, 2, 2));
    btnConfirmAll.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onConfirmAll(evt);
      }
    });
    pnlButtons.add(btnConfirmAll, new org.netbeans.lib.awtextra.AbsoluteConstraints(645, 0, 200, 80));

    btnBack.setBackground(new java.awt.Color(53, 86, 99));
    btnBack.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnBack.setForeground(new java.awt.Color(255, 255, 255));
    btnBack.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
    btnBack.setText("Back");
    btnBack.setMargin(new Insets(2, 2, 2, 2));
    btnBack.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onBack(evt);
      }
    });
    pnlButtons.add(btnBack, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 0, 200, 80));

    btnWorkstationComponents.setBackground(new java.awt.Color(53, 86, 99));
    btnWorkstationComponents.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnWorkstationComponents.setForeground(new java.awt.Color(255, 255, 255));
    btnWorkstationComponents.setIcon(new javax.swing.ImageIcon(
        getClass().getResource("/com/bellerel/image/component-40.png"))); // NOI18N
    btnWorkstationComponents.setText("<html>Workstation<br>Component</html>");
    btnWorkstationComponents.setMargin(new Insets(2, 2, 2, 2));
    btnWorkstationComponents.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onWorkstationComponents(evt);
      }
    });
    pnlButtons.add(btnWorkstationComponents,
        new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 200, 80));

    btnCancelSelected.setBackground(new java.awt.Color(255, 153, 51));
    btnCancelSelected.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnCancelSelected.setForeground(new java.awt.Color(255, 255, 255));
    btnCancelSelected.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
    btnCancelSelected.setText("Cancel");
    btnCancelSelected.setEnabled(false);
    btnCancelSelected.setMargin(new Insets(2, 2, 2, 2));
    btnCancelSelected.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCancelSelected(evt);
      }
    });
    pnlButtons.add(btnCancelSelected,
        new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 85, 200, 80));

    btnRefresh.setBackground(new java.awt.Color(53, 86, 99));
    btnRefresh.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnRefresh.setForeground(new java.awt.Color(255, 255, 255));
    btnRefresh.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/refresh.png"))); // NOI18N
    btnRefresh.setLabel("<html>Refresh<br>Notifications</html>");
    btnRefresh.setMargin(new Insets(2, 2, 2, 2));
    btnRefresh.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onRefresh(evt);
      }
    });
    pnlButtons.add(btnRefresh, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 0, 200, 80));

    btnRecovery.setBackground(new java.awt.Color(0, 153, 0));
    btnRecovery.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnRecovery.setForeground(new java.awt.Color(255, 255, 255));
    btnRecovery.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/recover-icon-40.png"))); // NOI18N
    btnRecovery.setText("Recovery");
    btnRecovery.setMargin(new Insets(2, 2, 2, 2));
    btnRecovery.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onRecovery(evt);
      }
    });
    pnlButtons.add(btnRecovery, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 0, 200, 80));

    btnConfirmForce.setBackground(new java.awt.Color(255, 51, 51));
    btnConfirmForce.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnConfirmForce.setForeground(new java.awt.Color(255, 255, 255));
    btnConfirmForce.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/force-40.png"))); // NOI18N
    btnConfirmForce.setText("<html>Confirm<br>Force</html>");
    btnConfirmForce.setEnabled(false);
    btnConfirmForce.setMargin(new Insets(2, 2, 2, 2));
    btnConfirmForce.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onConfirmForce(evt);
      }
    });
    pnlButtons.add(btnConfirmForce,
        new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 85, 200, 80));

    btnProdNotifications.setBackground(new java.awt.Color(53, 86, 99));
    btnProdNotifications.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnProdNotifications.setForeground(new java.awt.Color(255, 255, 255));
    btnProdNotifications.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/notification-40.png"))); // NOI18N
    btnProdNotifications.setText("Notifications of Production");
    btnProdNotifications.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onProductionToggle(evt);
      }
    });
    pnlButtons.add(btnProdNotifications,
        new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 85, 200, 80));

    btnCall.setBackground(new java.awt.Color(102, 0, 102));
    btnCall.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnCall.setForeground(new java.awt.Color(255, 255, 255));
    btnCall.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/forklift-40.png"))); // NOI18N
    btnCall.setText("Call Dispatcher");
    btnCall.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCallDispatcher(evt);
      }
    });
    pnlButtons.add(btnCall, new org.netbeans.lib.awtextra.AbsoluteConstraints(645, 85, 200, 80));

    btnDivide.setBackground(new java.awt.Color(51, 51, 255));
    btnDivide.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    btnDivide.setForeground(new java.awt.Color(255, 255, 255));
    btnDivide.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/divide40.png"))); // NOI18N
    btnDivide.setText("Divide");
    btnDivide.setEnabled(false);
    btnDivide.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onDivide(evt);
      }
    });
    pnlButtons.add(btnDivide, new org.netbeans.lib.awtextra.AbsoluteConstraints(435, 85, 200, 80));

    btnBarcodeSearch.setBackground(new java.awt.Color(153, 153, 255));
    btnBarcodeSearch.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/search-barcode-40.png"))); // NOI18N
    btnBarcodeSearch.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onBarcodeSearch(evt);
      }
    });
    pnlButtons.add(btnBarcodeSearch,
        new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 85, 95, 80));

    btnSync.setBackground(new java.awt.Color(153, 204, 255));
    btnSync.setForeground(new java.awt.Color(0, 102, 153));
    btnSync.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/sync-40.png"))); // NOI18N
    btnSync.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onSync(evt);
      }
    });
    pnlButtons.add(btnSync, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 85, 95, 80));

    btnCombine.setBackground(new java.awt.Color(153, 0, 255));
    btnCombine.setIcon(
        new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/combine-40.png"))); // NOI18N
    // Hidden, and placed at the same spot as the sync button, so only sync shows in that slot.
    btnCombine.setVisible(false);
    btnCombine.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onCombine(evt);
      }
    });
    pnlButtons.add(btnCombine, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 85, 95, 80));

    getContentPane().add(pnlButtons,
        new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 600, 1280, 170));
  }

  /**
   * Hands the shared pagination panel, table and model to CombineDialog, which is shown from here.
   */
  private void onCombine(ActionEvent evt) {
    CombineDialog combineDialog = new CombineDialog(this, true, paginationPanel, notificationTable, notificationModel);
    combineDialog.setVisible(true);
  }

  /**
   * Disables only the sync button, asks the integration service to sync warehouse stocks as of the
   * current time, and shows the response or the error in a timed report. Both outcomes re-enable
   * the button through invokeLater. The runner's completion callback is empty.
   */
  private void onSync(ActionEvent evt) {
    btnSync.setEnabled(false);
    taskRunner.runAsync(() -> {
      IntegrationWebService integrationWebService =  IntegrationWebService.getInstance();
      return integrationWebService.syncWarehouseStocks(new Date());
    }, () -> {
    })
        .thenAccept(response -> {
          SwingUtilities.invokeLater(() -> {
            btnSync.setEnabled(true);
            MessageDialogs.showTimedReport(this, "Warehouse Stocks Sync: " + response,
                JOptionPane.INFORMATION_MESSAGE, null);
          });
        }).exceptionally(throwable -> {
          SwingUtilities.invokeLater(() -> {
            btnSync.setEnabled(true);
            MessageDialogs.showTimedReport(
                this,
                "Error during operation: " + throwable.getMessage(),
                JOptionPane.ERROR_MESSAGE,
                ErrorInfo.fromException(throwable));
          });
          return null;
        });
  }

  /**
   * Switches the page model between production and transfer notifications. The toggle state is
   * read once on the event dispatch thread and captured, so the background step and the callback
   * agree even if the button is clicked again meanwhile. The callback relabels and recolors the
   * toggle, refresh and divide buttons, then refreshes the list.
   */
  private void onProductionToggle(java.awt.event.ActionEvent evt) {

    if (!SwingUtilities.isEventDispatchThread()) {
      logger.info(
          "TransferNotificationListForm | btnProdNotificationsActionPerformed | Level-1 not-in-edt-redirecting");
      SwingUtilities.invokeLater(() -> onProductionToggle(evt));
      return;
    }

    logger.info(
        "TransferNotificationListForm | btnProdNotificationsActionPerformed | Level-2 started-in-edt");

    boolean isSelected = btnProdNotifications.isSelected();

    taskRunner.runAsync(() -> {
      logger.info(
          "TransferNotificationListForm | btnProdNotificationsActionPerformed | Level-3 background-task-started");

      if (isSelected) {
        paginationModel.setProductionNotifications(true);

      } else {
        paginationModel.setProductionNotifications(false);
      }

      logger.info(
          "TransferNotificationListForm | btnProdNotificationsActionPerformed | Level-4 background-task-completed");

      return 1;
    }, () -> {
      logger.info(
          "TransferNotificationListForm | btnProdNotificationsActionPerformed | Level-5 callback-executed");
      // When selected, refresh reads refresh-all on a 0,153,102 background and divide reads
      // send-back. When unselected, the default texts and the 53,86,99 background return.
      if (isSelected) {
        btnProdNotifications.setText(
            AppContext.getInstance().translate("transfer-notifications"));
        btnProdNotifications.setBackground(new Color(0, 0, 255));
        btnRefresh.setBackground(new Color(0, 153, 102));
        btnRefresh.setText(AppContext.getInstance().translate("refresh-all"));
        btnDivide.setText(AppContext.getInstance().translate("send-back"));
      } else {
        btnProdNotifications.setText(
            AppContext.getInstance().translate("production-notifications"));
        btnProdNotifications.setBackground(new Color(53, 86, 99));
        btnRefresh.setBackground(new Color(53, 86, 99));
        btnRefresh.setText(AppContext.getInstance().translate("refresh-transfers"));
        btnDivide.setText(AppContext.getInstance().translate("divide"));
      }

      paginationPanel.refresh();
    }).exceptionally(throwable -> {
      logger.error(
          "TransferNotificationListForm | btnProdNotificationsActionPerformed | Level-6 background-exception",
          throwable);

      String message = AppContext.localizeError(throwable.getMessage());

      SwingUtilities.invokeLater(() ->
          MessageDialogs.showMessageWithReport(this,
              "ERROR : " + message,
              JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable))
      );
      return null;
    });

  }

  /**
   * Asks the stock service to set the selected notification to processing, then refreshes the
   * list; no buttons are disabled meanwhile. selectedNotification is read inside the task, so the
   * row used is the one selected when the task runs.
   */
  private void onCallDispatcher(java.awt.event.ActionEvent evt) {
    logger.info("TransferNotificationListForm | btnCallActionPerformed | Level-1 method-started");

    taskRunner.runAsync(() -> {
      logger.info(
          "TransferNotificationListForm | btnCallActionPerformed | Level-2 background-task-started");

      try {
        StockService.getInstance().activateNotificationToProcessing(
            selectedNotification.getStockTransferNotificationDetailId());

        logger.info(
            "TransferNotificationListForm | btnCallActionPerformed | Level-3 background-task-completed");

      } catch (Exception e) {
        logger.error(
            "TransferNotificationListForm | btnCallActionPerformed | Level-4 background-exception",
            e);
        throw new RuntimeException(e);
      }
      return 1;

    }, () -> {
      logger.info("TransferNotificationListForm | btnCallActionPerformed | Level-5 callback-executed");
      paginationPanel.refresh();
    }).exceptionally(throwable -> {
      logger.error(
          "TransferNotificationListForm | btnCallActionPerformed | Level-6 exception-handled",
          throwable);

      String message = AppContext.localizeError(throwable.getMessage());

      SwingUtilities.invokeLater(() -> {
        MessageDialogs.showMessageWithReport(this,
            "ERROR : " + message,
            JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable));
      });
      return null;
    });
  }

  /**
   * Opens DivideDialog for the selected row and, unless the dialog was cancelled, sends its
   * request. COMPLETED rows go to divideCompletedNotification and all others to
   * divideNotification, in line with the send-back label the selection listener gives COMPLETED
   * rows. The job order is then finished and the list refreshed.
   */
  private void onDivide(java.awt.event.ActionEvent evt) {
    logger.info("TransferNotificationListForm | btnDivideActionPerformed | Level-1 method-started");

    setButtonsEnabled(false);

    DivideDialog divideDialog = new DivideDialog(this, true, selectedNotification);
    divideDialog.setVisible(true);

    if (divideDialog.isCancel()) {
      logger.info(
          "TransferNotificationListForm | btnDivideActionPerformed | Level-2 dialog-cancelled");
      setSelectiveButtonStates(true);

      return;
    }

    RequestDivisionNotificationDto finalDto = divideDialog.getRequestDto();
    taskRunner.runAsync(() -> {
      logger.info(
          "TransferNotificationListForm | btnDivideActionPerformed | Level-3 background-task-started");

      try {
        // The status is read from selectedNotification when the task runs, not when the dialog
        // closed.
        if (selectedNotification.getGoodsMovementStatus()
            .equals(GoodsMovementNotificationStatusEnum.COMPLETED)) {
          logger.info(
              "TransferNotificationListForm | btnDivideActionPerformed | Level-4 dividing-completed-notification");
          StockService.getInstance().divideCompletedNotification(finalDto);
        } else {
          logger.info(
              "TransferNotificationListForm | btnDivideActionPerformed | Level-5 dividing-notification");
          StockService.getInstance().divideNotification(finalDto);
        }

        refreshJobOrder();

        logger.info(
            "TransferNotificationListForm | btnDivideActionPerformed | Level-6 background-task-completed");

      } catch (Exception e) {
        logger.error(
            "TransferNotificationListForm | btnDivideActionPerformed | Level-7 background-exception",
            e);
        throw new RuntimeException(e);
      }
      return 1;
    }, () -> {
      logger.info(
          "TransferNotificationListForm | btnDivideActionPerformed | Level-8 callback-executed");
      paginationPanel.refresh();
      setSelectiveButtonStates(true);

    }).exceptionally(throwable -> {
      logger.error(
          "TransferNotificationListForm | btnDivideActionPerformed | Level-9 exception-handled",
          throwable);

      String message = AppContext.localizeError(throwable.getMessage());

      SwingUtilities.invokeLater(() -> {
        MessageDialogs.showMessageWithReport(this,
            "ERROR : " + message,
            JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable));
        setSelectiveButtonStates(true);
      });
      return null;
    });
  }

  /**
   * The search dialog is made modal before it is shown, so setVisible blocks until it closes. No
   * selection puts the list buttons back. A selection is processed on the task runner with the chosen
   * stock quantity, which enables the quantity check in processBarcode.
   */
  private void onBarcodeSearch(java.awt.event.ActionEvent evt) {

    setButtonsEnabled(false);

    StockSearchDialog stockSearchListDialog = new StockSearchDialog(this, false);
    stockSearchListDialog.requestFocus();
    stockSearchListDialog.toFront();
    stockSearchListDialog.setModal(true);
    stockSearchListDialog.setLocationRelativeTo(null);
    stockSearchListDialog.setVisible(true);

    if (stockSearchListDialog.getSelectedBarcode() != null) {

      taskRunner.runAsync(() -> {
        try {
          // A quantity of 0 or less turns the check off, just as a scan does.
          processBarcode(stockSearchListDialog.getSelectedBarcode(),
              stockSearchListDialog.getSelectedStockQuantity());
        } catch (Exception e) {
          logger.error("TransferNotificationListForm | actionBarcodeEvent | Exception : {}",
              e.getMessage(), e);
          throw new RuntimeException(e);
        }
        return 1;
      }, () -> {
        setSelectiveButtonStates(true);
        revalidate();
        repaint();

      }).exceptionally(throwable -> {
        SwingUtilities.invokeLater(() ->
            MessageDialogs.showMessageWithReport(this,
                "ERROR : " + throwable.getMessage(),
                JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable)));
        return null;
      });
    } else {
      SwingUtilities.invokeLater(() -> setSelectiveButtonStates(true));
    }
  }

  /**
   * Asks the stock service to recover reservations for the current mode job order, finishes the
   * job order and refreshes the list. A current mode job order is required, and a failure is shown
   * with its raw message, without localization.
   */
  private void onRecovery(java.awt.event.ActionEvent evt) {
    setButtonsEnabled(false);

    taskRunner.runAsync(() -> {
      try {
        JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();
        StockService.getInstance().recoverStockReservation(jobOrder.getJobOrderId());

        refreshJobOrder();

      } catch (Exception e) {
        throw new RuntimeException(e);
      }

      return 1;
    }, () -> {
      paginationPanel.refresh();
      setSelectiveButtonStates(true);
      repaint();
    }).exceptionally(throwable -> {
      SwingUtilities.invokeLater(() -> {
          MessageDialogs.showMessageWithReport(this,
              "ERROR : " + throwable.getMessage(),
              JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable));
          setSelectiveButtonStates(true);
      });
      return null;
    });
  }

  /**
   * Confirms the selected row with force set. It skips the active-component check, the quantity
   * dialog and the end-of-line message that confirmNotification uses. The request is built inside
   * the task from selectedNotification as it is at that moment.
   */
  private void onConfirmForce(java.awt.event.ActionEvent evt) {
    logger.info(
        "TransferNotificationListForm | btnConfirmForceActionPerformed | Level-1 method-started");
    setButtonsEnabled(false);

    taskRunner.runAsync(() -> {
      logger.info(
          "TransferNotificationListForm | btnConfirmForceActionPerformed | Level-2 background-task-started");

      try {
        RequestConfirmStockTransferNotificationDetailDto confirmRequest = buildConfirmRequest(selectedNotification);
        confirmRequest.setForce(true);

        logger.info(
            "TransferNotificationListForm | btnConfirmForceActionPerformed | Level-3 confirming-notification-force");

        StockService.getInstance().confirmNotification(confirmRequest);
        refreshJobOrder();

        logger.info(
            "TransferNotificationListForm | btnConfirmForceActionPerformed | Level-4 background-task-completed");

      } catch (Exception e) {
        logger.error(
            "TransferNotificationListForm | btnConfirmForceActionPerformed | Level-5 background-exception",
            e);
        throw new RuntimeException(e);
      }
      return 1;
    }, () -> {
      logger.info(
          "TransferNotificationListForm | btnConfirmForceActionPerformed | Level-6 callback-executed");
      paginationPanel.refresh();
      setSelectiveButtonStates(true);

    }).exceptionally(throwable -> {
      logger.error(
          "TransferNotificationListForm | btnConfirmForceActionPerformed | Level-7 exception-handled",
          throwable);

      // A null message falls back to the throwable's toString before localization.
      String message = throwable.getMessage();
      if (message == null) {
        message = throwable.toString();
      }
      message = AppContext.localizeError(message);

      String finalMessage = message;

      SwingUtilities.invokeLater(() -> {
        MessageDialogs.showMessageWithReport(this, finalMessage, JOptionPane.ERROR_MESSAGE,
            ErrorInfo.fromException(throwable));
        setSelectiveButtonStates(true);
      });

      return null;
    });
  }

  /**
   * Asks for an OK or Cancel answer, then cancels the selected notification on the server,
   * refusing when a pallet is recorded for it. The request is built on the event dispatch thread
   * before the prompt, so later selection changes don't affect which notification is cancelled.
   */
  private void onCancelSelected(java.awt.event.ActionEvent evt) {
    logger.info(
        "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-1 method-started");
    setButtonsEnabled(false);

    final RequestConfirmStockTransferNotificationDetailDto confirmRequest = buildConfirmRequest(
        selectedNotification);

    String msg = AppContext.getInstance().translate("cancel-notification");
    // The translated text is used as a format pattern and receives the notification detail id as
    // its only argument.
    String message = String.format(msg, confirmRequest.getStockTransferNotificationDetailId());

    int result = (int) MessageDialogs.showYesNo(this, message,
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION);

    // Cancel or closing the prompt keeps the notification.
    if (result != JOptionPane.OK_OPTION) {
      logger.info(
          "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-2 user-cancelled");
      setSelectiveButtonStates(true);
      return;
    }

    taskRunner.runAsync(() -> {
      logger.info(
          "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-3 background-task-started");

      try {
        logger.info(
            "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-4 checking-pallet");

        // Retrieve pallet ID if exists
        int palletId = MediaService.getInstance()
            .findPalletId(confirmRequest.getStockTransferNotificationDetailId());

        // A positive pallet id stops the cancel; the id travels in the exception text after a
        // PALLET_EXISTS: prefix. The catch below wraps it in RuntimeException(e), whose message is
        // e.toString(), so the marker and the id stay at the end of the message.
        if (palletId > 0) {
          logger.warn(
              "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-5 pallet-exists palletId={}",
              palletId);

          throw new IllegalStateException("PALLET_EXISTS:" + palletId);
        }

        logger.info(
            "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-6 cancelling-notification");

        // Cancel the notification
        StockService.getInstance().cancelCompletedNotification(confirmRequest);
        refreshJobOrder();

        logger.info(
            "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-7 background-task-completed");

      } catch (Exception e) {
        logger.error(
            "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-8 background-exception",
            e);
        throw new RuntimeException(e);
      }

      return 1;
    }, () -> {
      logger.info(
          "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-9 callback-executed");
      paginationPanel.refresh();
      setSelectiveButtonStates(true);

    }).exceptionally(throwable -> {
      logger.error(
          "TransferNotificationListForm | btnCancelSelectedActionPerformed | Level-10 exception-handled",
          throwable);

      SwingUtilities.invokeLater(() -> {
        String errorMessage = throwable.getMessage();

        // Takes all text after the marker as the pallet id: a pallet id of 42 gives a message
        // ending in PALLET_EXISTS:42, and the substring yields 42. Other messages are localized
        // and shown as errors.
        if (errorMessage != null && errorMessage.contains("PALLET_EXISTS:")) {
          String palletIdStr =
              errorMessage.substring(errorMessage.indexOf("PALLET_EXISTS:") + "PALLET_EXISTS:".length());

          String logreturnInfo = AppContext.getInstance().getLogReturnInfo();

          MessageDialogs.showMessageWithReport(
              this,
              logreturnInfo +
                  "YOU HAVE PALLET TO THIS NOTIFICATION. PLEASE FIRST CANCEL PALLET. PALLET_ID = " + palletIdStr,
              JOptionPane.WARNING_MESSAGE, null);

        } else {
          String msg2 = AppContext.localizeError(errorMessage);
          MessageDialogs.showMessageWithReport(this,
              "ERROR : " + msg2,
              JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable));
        }

        setSelectiveButtonStates(true);
      });

      return null;
    });
  }

  /**
   * With the toggle selected, this refreshes the production order's notifications; otherwise it
   * updates the panel workstations for the current mode job order. The toggle is read when the
   * task runs, and the list is refreshed in the callback.
   */
  private void onRefresh(java.awt.event.ActionEvent evt) {
    setButtonsEnabled(false);

    taskRunner.runAsync(() -> {
      try {
        JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();

        if (btnProdNotifications.isSelected()) {
          StockService.getInstance().refreshProdOrderNotifications(jobOrder.getProdOrderId());
        } else {
          WorkstationService.getInstance().updatePanelWorkstations(jobOrder.getJobOrderId());
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }

      return 1;
    }, () -> {
      paginationPanel.refresh();
      setSelectiveButtonStates(true);
      repaint();
    }).exceptionally(e -> {
      SwingUtilities.invokeLater(() -> {
          MessageDialogs.showMessageWithReport(this,
              "ERROR : " + e.getMessage(),
              JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
          setSelectiveButtonStates(true);
      });
      return null;
    });
  }

  /**
   * Closes the dialog, first asking for confirmation when all of these hold: strict mode is on,
   * rows are loaded, the current workstation does not skip the not-confirmed modal, and some stock
   * of the loaded job order still needs confirmation. skipModal stays false when the workstation
   * id is not in panelWorkStationList.
   */
  private void onBack(java.awt.event.ActionEvent evt) {
    boolean skipModal = false;
    if (AppContext.panelWorkStationList.containsKey(
        AppContext.getInstance().getCurrentWorkstationId())) {
      skipModal = AppContext.panelWorkStationList.get(
              AppContext.getInstance().getCurrentWorkstationId())
          .getSkipNotificationsNotConfirmedModal();
    }
    if (strictMode
        && notificationModel.getObjectRows() != null
        && !notificationModel.getObjectRows().isEmpty()
        && !skipModal
    ) {

      // Stocks whose notifications still need confirmation
      List<String> confirmRequiredStocks =
          AppContext.getInstance().getJobOrder1()
              .getStockToUseList()
              .stream()
              .filter(item -> CollectionUtils.requiresConfirmation(item.getWorkStationComponentList())).map(
                  JobOrderStockDto::getStockName)
              .collect(Collectors.toList());

      if (!confirmRequiredStocks.isEmpty()) {
        // The list of stock names is formatted by its toString, so two stocks named A and B appear
        // as [A, B] in the message.
        String message = String.format(
            AppContext.getInstance().translate("notification-confirm"),
            confirmRequiredStocks);

        int value = (int) MessageDialogs.showYesNo(this, message,
            JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);

        // NO_OPTION keeps the dialog open; yes or closing the prompt goes on to close.
        if (value == JOptionPane.NO_OPTION) {
          return;
        }
      }
    }

    close();
  }

  private void onConfirm(java.awt.event.ActionEvent evt) {
    confirmNotification();
  }

  /**
   * Confirms every loaded row that is neither COMPLETED nor CANCELED in one
   * confirmNotificationList call, then finishes the job order. When master control is required, a
   * panel master must validate first. Only rows currently held by notificationModel are sent.
   */
  private void onConfirmAll(java.awt.event.ActionEvent evt) {
    logger.info(
        "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-1 method-started");
    setButtonsEnabled(false);

    try {
      // Validation runs on the event dispatch thread before any request is built; a failed
      // validation only restores the buttons.
      if (PropertiesUtil.getInstance().isMasterControlValidForConfirmAll()) {
        logger.info(
            "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-2 master-control-required");

        MessageDialogs.showTimedReport(this,
            "Only panel master can confirm all notifications.",
            JOptionPane.WARNING_MESSAGE,
            null);

        final boolean masterValidationSuccess = CollectionUtils.confirmPanelMaster(this);

        if (!masterValidationSuccess) {
          logger.info(
              "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-3 master-validation-failed");
          setSelectiveButtonStates(true);
          return;
        } else {
          logger.info(
              "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-4 master-validation-success");
        }
      }

      if (notificationModel.getObjectRows() == null || notificationModel.getObjectRows().isEmpty()) {
        logger.info(
            "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-5 no-data-found");
        setSelectiveButtonStates(true);
        return;
      }

      final List<RequestConfirmStockTransferNotificationDetailDto> all = new ArrayList<>();

      // Rows in REQUESTED, COMPLETED and CANCELED status give a single request. Each request is
      // built here on the event dispatch thread and goes through buildConfirmRequest's target job
      // order lookup.
      for (ResponseStockTransferNotificationDetailDto selectedNotification : notificationModel.getObjectRows()) {

        if (selectedNotification.getGoodsMovementStatus().equals(GoodsMovementNotificationStatusEnum.COMPLETED)
        || selectedNotification.getGoodsMovementStatus().equals(GoodsMovementNotificationStatusEnum.CANCELED)
        ) {
          // skip completed and canceled notifications
          continue;
        }

        RequestConfirmStockTransferNotificationDetailDto confirmRequest =
            buildConfirmRequest(selectedNotification);

        all.add(confirmRequest);
      }

      // Nothing is sent when every row is completed or canceled.
      if (all.isEmpty()) {
        logger.info(
            "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-6 no-confirmable-notifications");
        setSelectiveButtonStates(true);
        return;
      }

      logger.info(
          "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-7 confirmable-count={}",
          all.size());

      taskRunner.runAsync(() -> {
        logger.info(
            "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-8 background-task-started");

        try {
          logger.info(
              "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-9 confirming-notifications-count={}",
              all.size());

          StockService.getInstance().confirmNotificationList(all);
          refreshJobOrder();

          logger.info(
              "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-10 background-task-completed");

        } catch (Exception e) {
          logger.error(
              "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-11 background-exception",
              e);
          throw new RuntimeException(e);
        }
        return 1;
      }, () -> {
        logger.info(
            "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-12 callback-executed");
        paginationPanel.refresh();
        setSelectiveButtonStates(true);

      }).exceptionally(throwable -> {
        logger.error(
            "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-13 exception-handled",
            throwable);

        String message = throwable.getMessage();
        if (message == null) {
          message = throwable.toString();
        }
        message = AppContext.localizeError(message);

        String finalMessage = message;

        SwingUtilities.invokeLater(() -> {
          MessageDialogs.showMessageWithReport(this, "ERROR : " + finalMessage,
              JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable));
          setSelectiveButtonStates(true);
        });

        return null;
      });

    } catch (Exception e1) {
      // Catches failures from the master check and from request building on this thread; failures
      // of the async task go to its exceptionally handler instead.
      logger.error(
          "TransferNotificationListForm | btnConfirmAllActionPerformed | Level-14 edt-exception",
          e1);

      String message = e1.getMessage();
      if (message == null) {
        message = e1.toString();
      }
      message = AppContext.localizeError(message);

      MessageDialogs.showMessageWithReport(this, "ERROR : " + message, JOptionPane.ERROR_MESSAGE,
          ErrorInfo.fromException(e1));
      setSelectiveButtonStates(true);
    }
  }

  /**
   * Opens the workstation component dialog through invokeLater; errors are printed and logged, and
   * the list is not refreshed afterwards.
   */
  private void onWorkstationComponents(java.awt.event.ActionEvent evt) {
    SwingUtilities.invokeLater(() -> {
      try {
        WorkStationComponentDialog workstationComponentList =
            new WorkStationComponentDialog(this);

        workstationComponentList.setVisible(true);
        workstationComponentList.toFront();
      } catch (Exception ex) {
        ex.printStackTrace();
        logger.error("initValues error {}", ex.getMessage());
      }
    });
  }

  /**
   * Created in initComponents. The selection listener, setButtonsEnabled and
   * setSelectiveButtonStates drive their enabled state.
   */
  private javax.swing.JButton btnBack;
  private javax.swing.JButton btnCall;
  private javax.swing.JButton btnCancelSelected;
  private javax.swing.JButton btnCombine;
  private javax.swing.JButton btnConfirmAll;
  private javax.swing.JButton btnConfirmForce;
  private javax.swing.JButton btnConfirm;
  private javax.swing.JButton btnDivide;
  private javax.swing.JButton btnSync;
  private javax.swing.JToggleButton btnProdNotifications;
  private javax.swing.JButton btnRecovery;
  private javax.swing.JButton btnRefresh;
  private javax.swing.JButton btnBarcodeSearch;
  private javax.swing.JButton btnWorkstationComponents;
  private javax.swing.JPanel pnlButtons;
  private javax.swing.JPanel pnlNotifications;
}
