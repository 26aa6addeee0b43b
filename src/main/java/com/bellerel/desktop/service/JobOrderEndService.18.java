package com.bellerel.desktop.service;
import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.maintenance.DivideClonePanel;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.usb.JobOrderEventHandler;
import com.bellerel.desktop.service.usb.LinuxUsbMonitor;
import com.bellerel.desktop.service.usb.UsbPortEvent;
import com.bellerel.desktop.service.usb.WindowsUsbMonitor;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.dto.reservation.RequestRefreshNotificationDto;
import com.bellerel.dto.stocktransfer.notification.RequestConfirmStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.RequestStockTransferNotificationDetailFilterDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;
import com.bellerel.enums.GoodMovementDocumentTypeEnum;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;
import com.bellerel.enums.JobOrderOperationStatusEnum;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.PLCDataTypeEnum;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles scanned barcodes and USB port events for a workstation. Scans are turned into job
 * loading, produced-quantity counting or stock-transfer confirmation, depending on which OPC key
 * setting's expression matches.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {

    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);


    AppContext systemSettings = AppContext.getInstance();
    StockService apiClient = StockService.getInstance();
    /**
     * Static, so the cache is shared by every instance. It is keyed by equipment id alone and has
     * no eviction, so later changes to the per-workstation settings map are not seen for equipment
     * already cached.
     */
    private static final ConcurrentHashMap<Integer, List<OpcKeySettingDto>> equipmentKeySettingsCache = new ConcurrentHashMap<>();
    /**
     * One lock and one busy flag per equipment id. Entries are created on first use and never
     * removed.
     */
    private final ConcurrentHashMap<Integer, ReentrantLock> equipmentLocks = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, AtomicBoolean> processingFlags = new ConcurrentHashMap<>();
    /**
     * Keyed by workstation id, despite the name. It serializes barcode actions across all
     * equipment of one workstation.
     */
    private final ConcurrentHashMap<Integer, ReentrantLock> employeeLocks = new ConcurrentHashMap<>();

    public Integer findEndLineJobOrderId(JobOrder jobOrder) {
        logger.info("findEndLineJobOrderId LEVEL-1 jobOrderId {}", jobOrder.getJobOrderId());
        Integer jobOrderId = null;
        try {
            // On IOException the error is only logged, and the method goes on with whatever
            // production order detail the job order already holds.
            jobOrder.setProductionOrderDetailDto(ProductionOrderService.getInstance()
                    .getProductionOrderDetail(jobOrder.getProdOrderId()));
        } catch (IOException e) {
            logger.error("findEndLineJobOrderId setProductionOrderDetailDto error {}", e.getMessage());
            e.printStackTrace();
        }

        List<ResponseJobOrderDto> jobOrderList = jobOrder.getProductionOrderDetailDto()
                .getJobOrderList();
        // The status filter lets through only PROCESSING, PLANNED and READY jobs.
        List<ResponseJobOrderDto> filteredJobs = jobOrderList.stream()
                .filter(j -> (j.getJobOrderStatus() != JobOrderStatusEnum.COMPLETED
                        || j.getJobOrderStatus() != JobOrderStatusEnum.CANCELLED) && (j.getJobOrderStatus()
                        == JobOrderStatusEnum.PROCESSING || j.getJobOrderStatus() == JobOrderStatusEnum.PLANNED
                        || j.getJobOrderStatus() == JobOrderStatusEnum.READY))
                .collect(Collectors.toList());

        logger.info("findEndLineJobOrderId LEVEL-2 filteredJobs size {}", filteredJobs.size());

        if (!filteredJobs.isEmpty()) {
            // the end-line job carries order number "10"
            ResponseJobOrderDto result = filteredJobs.stream()
                    .filter(j -> "10".equals(j.getOrderNo()))
                    .findFirst()
                    .orElse(null);
            if (result != null) {
                logger.info("findEndLineJobOrderId LEVEL-3 result {}", result);
                // The id comes from the first operation of the end-line job. If there are no
                // operations, or the first has no job order id, the method returns null.
                if (result.getJobOrderOperations() != null && !result.getJobOrderOperations().isEmpty()
                        && result.getJobOrderOperations().get(0) != null
                        && result.getJobOrderOperations().get(0).getJobOrderId() != null) {
                    JobOrderOperationDto firstOperation = result.getJobOrderOperations().get(0);
                    jobOrderId = firstOperation.getJobOrderId();
                }
            }
        }

        logger.info("findEndLineJobOrderId LEVEL-4 found jobOrderId {}", jobOrderId);
        return jobOrderId;
    }

    private void showCloneDialog(int jobOrderOperationId) {
        JDialog divideCloneDialog = new JDialog(AppContext.getInstance().getMainFrame(),
                Dialog.ModalityType.APPLICATION_MODAL);
        divideCloneDialog.setSize(1000, 400);
        divideCloneDialog.getContentPane().setLayout(new BorderLayout());
        divideCloneDialog.setLocationRelativeTo(null);
        divideCloneDialog.setUndecorated(true);
        divideCloneDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        divideCloneDialog.setModal(true);
        String type = "clone";
        DivideClonePanel divideJob = new DivideClonePanel(null, null, null,
                divideCloneDialog, jobOrderOperationId, type);
        divideCloneDialog.getContentPane().add(divideJob);
        divideCloneDialog.setVisible(true);
    }

    private void initializeUSBMonitoring() {
        logger.info("DassService | initializeUSBMonitoring | Level - 1 | starting USB monitoring");
        if (PropertiesUtil.getInstance().getOperatingSystem().equals(PropertiesUtil.LINUX_OS)) {
            LinuxUsbMonitor.getInstance()
                    .addListener(this);
            LinuxUsbMonitor.getInstance()
                    .startMonitoring();
        } else if (PropertiesUtil.getInstance().getOperatingSystem().equals(PropertiesUtil.WINDOWS_OS)) {
            WindowsUsbMonitor.getInstance()
                    .addListener(this);
            WindowsUsbMonitor.getInstance()
                    .startMonitoring();
        }
    }

    @Override
    public void onUSBPortEvent(UsbPortEvent event) {
        logger.info("DassService | onUSBPortEvent | Level - 1 | event: {}", event);

        String portName = event.getPortName();
        // Event types other than CONNECTED and DISCONNECTED are ignored.
        switch (event.getEventType()) {
            case CONNECTED:
                handlePortConnected(portName);
                break;
            case DISCONNECTED:
                handlePortDisconnected(portName);
                break;
            default:
                break;
        }
    }

    private void handlePortConnected(String portName) {
        logger.info("DassService | handlePortConnected | Level - 1 | port: {}", portName);

        // The checks are not exclusive. A port name containing both "COM" and "barcode" sets both
        // indicators. "COM" covers Windows port names and "ttyUSB" covers Linux ones.
        if (portName.contains("ttyUSB") || portName.contains("COM")) {
            // Monitor callbacks arrive off the Swing event thread, so every frame update is queued
            // with invokeLater.
            SwingUtilities.invokeLater(() ->
                systemSettings.getMainFrame()
                        .setUSBConnected(true));
        }

        if (portName.contains("msfbarcode") || portName.contains("barcode")) {
            SwingUtilities.invokeLater(() -> systemSettings.getMainFrame()
                    .setBarcodeActive(true));
        }

        if (portName.contains("msfrfid")) {
            SwingUtilities.invokeLater(() -> {
                // The RFID button is looked up when the queued task runs, not when the event
                // arrives, so it may still be null then.
                if (systemSettings.getMainFrame()
                        .getBtnRfid() != null) {
                    systemSettings.getMainFrame()
                            .getBtnRfid()
                            .setEnabled(true);
                }
            });
        }
    }

    private void handlePortDisconnected(String portName) {
        logger.info("DassService | handlePortDisconnected | Level - 1 | port: {}", portName);

        if (portName.contains("ttyUSB")) {
            SwingUtilities.invokeLater(() -> systemSettings.getMainFrame()
                    .setUSBConnected(false));
        }

        if (portName.contains("msfbarcode")) {
            SwingUtilities.invokeLater(() ->
                systemSettings.getMainFrame()
                        .setBarcodeActive(false));
        }

        if (portName.contains("msfrfid")) {
            SwingUtilities.invokeLater(() -> {
                if (systemSettings.getMainFrame()
                        .getBtnRfid() != null) {
                    systemSettings.getMainFrame()
                            .getBtnRfid()
                            .setEnabled(false);
                }
            });
        }
    }

    private List<OpcKeySettingDto> getEquipmentKeySettingsByEquipmentId(Integer workstationId, Integer equipmentId) {
        logger.debug("DassService | getEquipmentKeySettingsByEquipmentId | Level - 1 | workstationId {}, equipmentId {}",
                workstationId, equipmentId);

        // computeIfAbsent caches an empty list too. Equipment with no matching settings stays
        // empty until the process restarts. The workstationId is only read on a cache miss.
        return equipmentKeySettingsCache.computeIfAbsent(equipmentId, k -> {
            logger.debug("DassService | getEquipmentKeySettingsByEquipmentId | Level - 2 | cache miss, filtering");

            List<OpcKeySettingDto> opcKeySettings = AppContext.opcKeySettingsMapByWorkstation.getOrDefault(workstationId, List.of());

            List<OpcKeySettingDto> filtered = opcKeySettings.stream()
                    .filter(s -> Boolean.TRUE.equals(s.getForEquipment()) && equipmentId.equals(s.getEquipmentId()) &&
                            StringUtils.isNotEmpty(s.getMsfKey()
                                    .getMessage()) 
                            && StringUtils.isNotEmpty(s.getExpression()))
                    .toList();

            logger.debug("DassService | getEquipmentKeySettingsByEquipmentId | Level - 3 | filtered count {}", filtered.size());
            return filtered;
        });
    }

    @Override
    public void onBarcodeEvent(String eventObject) {
    }

    @Override
    public void onAddBarcodeEvent(String eventObject, EquipmentDto equipmentDto) {
        // Blank or whitespace-only scans and a null equipment are dropped before any lock is
        // taken.
        if (equipmentDto == null || eventObject == null || eventObject.trim()
                .isEmpty()) {
            logger.warn("DassService | onAddBarcodeEvent | Level - 1 | null or empty input");
            return;
        }

        logger.info("DassService | onAddBarcodeEvent | Level - 2 | eventObject {}, equipmentId {}", eventObject, equipmentDto.getEquipmentId());

        Integer workstationId = equipmentDto.getMaintenanceWorkstationId();
        Integer equipmentId = equipmentDto.getEquipmentId();

        if (workstationId == null || equipmentId == null) {
            logger.warn("DassService | onAddBarcodeEvent | Level - 3 | workstationId or equipmentId null");
            return;
        }

        ReentrantLock lock = equipmentLocks.computeIfAbsent(equipmentId, k -> new ReentrantLock());
        AtomicBoolean isProcessing = processingFlags.computeIfAbsent(equipmentId, k -> new AtomicBoolean(false));

        // A second scan for the same equipment arriving while one is in progress is discarded, not
        // queued.
        if (!isProcessing.compareAndSet(false, true)) {
            logger.warn("DassService | onAddBarcodeEvent | Level - 4 | duplicate processing prevented for equipmentId {}", equipmentId);
            return;
        }

        try {
            // If the lock is not acquired within 3 seconds the scan is dropped. The outer finally
            // still clears the busy flag.
            if (!lock.tryLock(3, TimeUnit.SECONDS)) {
                logger.error("DassService | onAddBarcodeEvent | Level - 5 | lock timeout for equipmentId {}", equipmentId);
                return;
            }

            try {
                logger.info("DassService | onAddBarcodeEvent | Level - 6 | workstationId {}, equipmentId {}", workstationId, equipmentId);

                List<OpcKeySettingDto> settings = getEquipmentKeySettingsByEquipmentId(workstationId, equipmentId);

                if (CollectionUtils.isEmpty(settings)) {
                    logger.warn("DassService | onAddBarcodeEvent | Level - 7 | no settings found");
                    return;
                }

                logger.info("DassService | onAddBarcodeEvent | Level - 8 | settings size {}", settings.size());

                // Settings are tried in list order and the first match wins. A barcode matching
                // several expressions triggers only the first one's action.
                for (OpcKeySettingDto setting : settings) {
                    if (StringUtils.isEmpty(setting.getExpression())) continue;

                    try {
                        // String.matches needs the whole barcode to match the expression, not just
                        // a part of it. An invalid expression throws here; it is logged and the
                        // loop moves on to the next setting.
                        if (eventObject.matches(setting.getExpression())) {
                            logger.info("DassService | onAddBarcodeEvent | Level - 9 | matched pattern, msfKey {}", setting.getMsfKey());
                            processBarcodeAction(eventObject, workstationId, setting);
                            return;
                        }
                    } catch (Exception e) {
                        logger.error("DassService | onAddBarcodeEvent | Level - 10 | pattern match error, expression {}", setting.getExpression(), e);
                    }
                }

            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {
            logger.error("DassService | onAddBarcodeEvent | Level - 11 | interrupted", e);
            Thread.currentThread()
                    .interrupt();
        } catch (Exception e) {
            logger.error("DassService | onAddBarcodeEvent | Level - 12 | error", e);
        } finally {
            // Runs on every exit path, including the early returns, so the equipment can accept
            // scans again.
            isProcessing.set(false);
        }
    }

    private void processBarcodeAction(String barcode, Integer workstationId, OpcKeySettingDto setting) {
        logger.info("DassService | processBarcodeAction | Level - 1 | barcode {}, msfKey {}, workstationId {}",
                barcode, setting.getMsfKey(), workstationId);

        // Actions for one workstation run one at a time. A waiting action gives up after 2 seconds
        // and the scan is lost.
        ReentrantLock lock = employeeLocks.computeIfAbsent(workstationId, k -> new ReentrantLock());

        try {
            if (!lock.tryLock(2, TimeUnit.SECONDS)) {
                logger.error("DassService | processBarcodeAction | Level - 2 | lock timeout workstationId {}", workstationId);
                return;
            }

            try {
                PLCDataTypeEnum msfKey = setting.getMsfKey();

                if (msfKey == null) {
                    logger.warn("DassService | processBarcodeAction | Level - 3 | null msfKey");
                    return;
                }

                // May be null when no job is registered for the workstation. The produced-quantity
                // and confirm branches return early in that case.
                JobOrder jobOrderData = JobOrderRegistry.getInstance()
                        .getByWorkstationId(workstationId);

                switch (msfKey) {
                    case LOAD_JOB_BY_REFERENCE:
                        logger.info("DassService | processBarcodeAction | Level - 4 | loading job");
                        closeOldAndLoadOrGetJobOrder(null, null, null, null, barcode, null, workstationId, null, jobOrderData, null, null);
                        break;

                    case PRODUCED_GOOD_QUANTITY:
                        logger.info("DassService | processBarcodeAction | Level - 5 | produced good quantity");
                        handleProducedGoodQuantity(barcode, jobOrderData);
                        break;

                    case CONFIRM_STOCK_TRANSFER:
                        logger.info("DassService | processBarcodeAction | Level - 6 | confirm stock transfer");
                        confirmStockTransfer(barcode, jobOrderData);
                        break;

                    default:
                        logger.warn("DassService | processBarcodeAction | Level - 7 | unknown msfKey {}", msfKey);
                        break;
                }

            } finally {
                lock.unlock();
            }

        } catch (InterruptedException e) {
            logger.error("DassService | processBarcodeAction | Level - 6 | interrupted", e);
            Thread.currentThread()
                    .interrupt();
        } catch (Exception e) {
            logger.error("DassService | processBarcodeAction | Level - 7 | error", e);
        }
    }

    private void handleProducedGoodQuantity(String barcode, JobOrder jobOrderData) {
        logger.info("DassService | processBarcodeAction | handleProducedGoodQuantity | Level - 1 | barcode: {}", barcode);

        if (jobOrderData == null || CollectionUtils.isEmpty(jobOrderData.getStockToProduceList())) {
            logger.warn("DassService | processBarcodeAction | handleProducedGoodQuantity | Level - 2 | invalid job data");
            return;
        }

        // The barcode is compared with each stock number. With no match, the first stock is
        // credited. Example: stocks "A" and "B"; a scan of "B" adds 1 to B, and a scan of "X" adds
        // 1 to A.
        JobOrderStock targetStock = jobOrderData.getStockToProduceList()
                .stream()
                .filter(stock -> stock.getStockNo() != null && stock.getStockNo()
                        .equals(barcode))
                .findFirst()
                .orElseGet(() -> {
                    logger.info("DassService | processBarcodeAction | handleProducedGoodQuantity | Level - 3 | material not found, using first element");
                    return jobOrderData.getStockToProduceList()
                            .get(0);
                });

        logger.info("DassService | processBarcodeAction | handleProducedGoodQuantity | Level - 4 | target stock: {}", targetStock.getStockId());

        // Each scan counts as exactly one good unit.
        addGoodQuantity(targetStock, 1d, jobOrderData, false);
    }

    private void confirmStockTransfer(String barcode, JobOrder jobOrderData) throws IOException {
        confirmStockTransferAttempt(barcode, jobOrderData, false);
    }

    /**
     * The recursion is at most two levels deep. The first call may refresh the notifications, and
     * the second call, with retryAttempted true, only confirms or warns.
     */
    private void confirmStockTransferAttempt(String barcode, JobOrder jobOrderData, boolean retryAttempted) throws IOException {
        logger.info("DassService | handleConfirmStockTransfer | Level - 1 | retryAttempted {}", retryAttempted);

        if (jobOrderData == null) {
            logger.info("DassService | handleConfirmStockTransfer | Level - 2 | jobOrderData null");
            return;
        }

        RestListMessage<ResponseStockTransferNotificationDetailDto> result = filterStockTransferNotifications(barcode,
                jobOrderData);

        logger.info("DassService | handleConfirmStockTransfer | Level - 3 | result size {}",
                result.getContent() != null ? result.getContent().size() : 0);

        if (result.getContent() != null && !result.getContent().isEmpty()) {
            confirmStockTransferNotifications(result.getContent(), jobOrderData);
            logger.info("DassService | handleConfirmStockTransfer | Level - 4 | completed");
            return;
        }

        if (!retryAttempted) {
            logger.info("DassService | handleConfirmStockTransfer | Level - 5 | no notifications, attempting update");

            // Errors from the refresh or from the retry are logged and swallowed. An IOException
            // from the first filter call still reaches the caller.
            try {
                updateNotificationsByBarcode(barcode, jobOrderData);
                logger.info("DassService | handleConfirmStockTransfer | Level - 6 | updated notifications");

                confirmStockTransferAttempt(barcode, jobOrderData, true);
            } catch (Exception e) {
                logger.error("DassService | handleConfirmStockTransfer | Level - 7 | error {}", e.getMessage(), e);
            }
        } else {
            logger.warn("DassService | handleConfirmStockTransfer | Level - 8 | no notifications after retry");
        }
    }

    private RestListMessage<ResponseStockTransferNotificationDetailDto> filterStockTransferNotifications(String barcode, JobOrder jobOrderData) throws IOException {
        logger.info("DassService | filterStockTransferNotifications | Level - 1 | barcode {}", barcode);

        RequestStockTransferNotificationDetailFilterDto filterDto = new RequestStockTransferNotificationDetailFilterDto();
        filterDto.setItemNo(jobOrderData.getJobOrderId());
        // A single request for page 1 with up to 999 rows. Notifications beyond that are not
        // fetched.
        filterDto.setPageSize(999);
        filterDto.setPlantId(AppContext.getInstance().getPlantId());
        filterDto.setPageNumber(1);
        filterDto.setBarcode(barcode);
        filterDto.setGoodMovementDocumentType(GoodMovementDocumentTypeEnum.WORKSTATION);
        filterDto.setProdOrderId(jobOrderData.getProdOrderId());
        filterDto.setGoodsMovementActivityType(GoodsMovementActivityTypeEnum.TRANSFER_POSTING);
        // Only REQUESTED transfer-posting notifications of the job order and its production order
        // are asked for, limited to operations that are planned, processing, long-term processing
        // or waiting.
        filterDto.setJobOrderOperationStatusList(Arrays.asList(JobOrderOperationStatusEnum.PLANNED,
                JobOrderOperationStatusEnum.PROCESSING,
                JobOrderOperationStatusEnum.LONG_TERM_PROCESSING,
                JobOrderOperationStatusEnum.WAITING));
        filterDto.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.REQUESTED);

        RestListMessage<ResponseStockTransferNotificationDetailDto> result = apiClient.filterStockTransferNotifications(filterDto);

        // keep only notifications of stock-managed items
        if (result.getContent() != null) {
            List<ResponseStockTransferNotificationDetailDto> filteredList = result.getContent()
                    .stream()
                    .filter(ResponseStockTransferNotificationDetailDto::isStockManagement)
                    .collect(Collectors.toList());

            result.setContent(filteredList);
            // After filtering, totalElements is the filtered count, not the server's total.
            result.setTotalElements(filteredList.size());
        }

        logger.info("DassService | filterStockTransferNotifications | Level - 2 | filtered size {}", result.getTotalElements());

        return result;
    }

    private void confirmStockTransferNotifications(List<ResponseStockTransferNotificationDetailDto> notifications, JobOrder jobOrderData) throws IOException {
        logger.info("DassService | confirmStockTransferNotifications | Level - 1 | notifications count {}", notifications.size());

        // Notifications are confirmed one by one. If one call throws, the ones before it stay
        // confirmed and finishJobOrder is not reached.
        for (ResponseStockTransferNotificationDetailDto notification : notifications) {
            RequestConfirmStockTransferNotificationDetailDto confirmDto = buildConfirmDto(notification);
            StockService.getInstance()
                    .confirmNotification(confirmDto);
            logger.info("DassService | confirmStockTransferNotifications | Level - 2 | confirmed notificationId {}", notification.getStockTransferNotificationDetailId());
        }

        // The job order is finished only after every notification in the list was confirmed.
        finishJobOrder(jobOrderData);
        logger.info("DassService | confirmStockTransferNotifications | Level - 3 | workstation component updated");
    }

    /**
     * Copies the notified quantity, dimensions, barcode and location as they are, so the transfer
     * is confirmed exactly as it was requested.
     */
    private RequestConfirmStockTransferNotificationDetailDto buildConfirmDto(ResponseStockTransferNotificationDetailDto selectedNotification) {
        RequestConfirmStockTransferNotificationDetailDto dt = new RequestConfirmStockTransferNotificationDetailDto();
        dt.setHeight(selectedNotification.getHeight());
        dt.setQuantity(selectedNotification.getQuantity());
        dt.setWidth(selectedNotification.getWidth());
        dt.setStockTransferNotificationDetailId(selectedNotification.getStockTransferNotificationDetailId());
        dt.setBarcode(selectedNotification.getBarcode());
        dt.setLocationNo(selectedNotification.getLocationNo());
        return dt;
    }

    private void updateNotificationsByBarcode(String eventObject, JobOrder jobOrder) throws IOException {
        logger.info("DassService | handleConfirmStockTransfer | updateNotificationsByBarcode LEVEL-1 started...");

        RequestRefreshNotificationDto requestDto = new RequestRefreshNotificationDto();
        // The barcode is trimmed only for this refresh request. The filter request sends it as
        // scanned.
        requestDto.setBarcode(eventObject.trim());
        requestDto.setJobOrderId(jobOrder.getJobOrderId());
        requestDto.setProdOrderId(jobOrder.getProdOrderId());

        logger.info("DassService | handleConfirmStockTransfer | updateNotificationsByBarcode LEVEL-2 jobOrderId {}, prodOrderId {}, barcode {}",
                jobOrder.getJobOrderId(), jobOrder.getProdOrderId(), eventObject);

        StockService.getInstance()
                .updateStockReservationNotification(requestDto);

        logger.info("DassService | handleConfirmStockTransfer | updateNotificationsByBarcode LEVEL-3 completed");
    }
}
