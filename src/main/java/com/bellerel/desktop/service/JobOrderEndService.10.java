package com.bellerel.desktop.service;
import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.client.JobOrderOperationService;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.maintenance.TransferNotificationListForm2;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.device.controller.DeviceController;
import com.bellerel.desktop.enums.DeviceMode;
import com.bellerel.desktop.enums.FormType;
import com.bellerel.desktop.event.ChangeFormEvent;
import com.bellerel.desktop.event.ChangeFormEventListener;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.listener.opc.OpcListenerManager;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.joborder.JobOrderDto;
import com.bellerel.dto.joborder.RequestLoadJobDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.stocktransfer.notification.RequestStockTransferNotificationDetailFilterDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;
import com.bellerel.enums.GoodMovementDocumentTypeEnum;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MessageTypeEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a job order onto a workstation by material code and, for production orders with several
 * job orders, warns when the last job order uses stock that is not a main component.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {
    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);
    WorkstationDao workStationRepository = WorkstationDao.getInstance();
    AppContext systemSettings = AppContext.getInstance();
    JobOrderOperationService jobOrderOperationService = JobOrderOperationService.getInstance();
    ConnectionManager connectionManager = ConnectionManager.getInstance();
    MessageService messageService = MessageService.getInstance();
    private DeviceController deviceController;

    /**
     * Any failure resets jobOrderData, clears the active RFID employee's HSC channel in manual
     * counting mode, and is rethrown. The finally block always clears the load-started flag and
     * calls markReady, so the consumeReadyFlag at the top is always balanced, even on failure.
     */
    public void loadJobByMaterialCode(String materialCode, List<String> materialList, String batch, String referenceId, JobOrder jobOrderData,
                                      int workStationId, ChangeFormEventListener listener, String erpReferenceNo) throws Exception {
        try {
            WebSocketDataManager.getInstance().consumeReadyFlag();
            logger.info("loadJobFunctionByMaterialCode LEVEL-1 workstationId {}, materialCode {} ",workStationId,materialCode);
            // This may be null. It is only read for logging.
            final WorkStationDto2 panelWorkStationDto = AppContext.panelWorkStationList.containsKey(workStationId) ? AppContext.panelWorkStationList.get(workStationId):null;
            RequestLoadJobDto loadJobDto = new RequestLoadJobDto();

            // Only the exact string "true" enables material-only lookup. A missing or different
            // value leaves the request default.
            if(PropertiesUtil.getInstance().getSystemPropertyOrDefault("load.job.only.by.material", "false").equals("true"))
                loadJobDto.setFindOnlyByMaterialCode(true);

            loadJobDto.setWorkstationId(workStationId);
            loadJobDto.setPlantId(systemSettings.getPlantId());
            loadJobDto.setPanelId(systemSettings.getPanelId());
            loadJobDto.setBatch(batch);
            loadJobDto.setOutputMaterialCode(materialCode);
            loadJobDto.setOutputMaterialCodeList(materialList);
            loadJobDto.setProdOrderReferenceId(referenceId);
            loadJobDto.setManualWorkStation(systemSettings.isManuelCountingMode());
            loadJobDto.setErpReferenceNo(erpReferenceNo);
            // The employee id list is left unset when no employees are present.
            if (!CollectionUtils.isEmpty(systemSettings.getEmployeeList())) {
                loadJobDto.setEmployeeIdList(systemSettings.getEmployeeList().stream().map(e -> e.getEmployeeId()).collect(Collectors.toList()));
            }

            // This flag stays set while the remote load runs. The finally block clears it on both
            // success and failure.
            if (AppContext.panelWorkStationList.containsKey(workStationId)) {
                AppContext.panelWorkStationList.get(workStationId).setLoadJobStarted(true);
            }

            JobOrderOperationDto jobOrderDetailDto = jobOrderOperationService.loadJob(loadJobDto);
            // A null result becomes a RuntimeException with no message. The outer catch resets the
            // job and rethrows it.
            if(jobOrderDetailDto == null) {
                logger.error("loadJobFunctionByMaterialCode LEVEL-1.1 jobOrderDetailDto is null ");
                throw new RuntimeException();
            }

            logger.info("loadJobFunctionByMaterialCode LEVEL-2 workstationId {}, materialCode {}, iiotAvailable {}, loadJobDto {} ",workStationId,materialCode,
                    panelWorkStationDto!=null?panelWorkStationDto.getIiotCardAvailable():null, loadJobDto);

            prepareJobLoad();

            // additional rfid channel
            logger.info("loadJobFunctionByMaterialCode LEVEL-2.1 workstationId {}, materialCode {}",workStationId,materialCode);
            final var employeeDto = AppContext.getInstance().getCurrentModeEmployee();
            // In pure manual mode with an employee HSC channel, only that channel is enabled. The
            // device id is not set and the device is neither reset nor started. Otherwise the
            // device id becomes the workstation id and the device is reset before it is started.
            if(systemSettings.isPureManuelMode() && employeeDto != null && employeeDto.getHscChannel() != null) {
                logger.info("loadJobFunctionByMaterialCode LEVEL-2.1.1 workstationId {}, materialCode {}",workStationId,materialCode);
                DeviceListener.getIODevice().enableChannels(Collections.singletonList(employeeDto.getHscChannel()));
            }else {
                logger.info("loadJobFunctionByMaterialCode LEVEL-2.2 workstationId {}, materialCode {}",workStationId,materialCode);
                jobOrderData.setDeviceId(workStationId);
                DeviceListener.getIODevice().resetDevice(Integer.valueOf(jobOrderData.getDeviceId()));
                DeviceListener.getIODevice().startDevice(Integer.valueOf(jobOrderData.getDeviceId()));
            }
            // Counts are zeroed before the stop cause is finished. A failure while finishing it is
            // only printed, and the load goes on.
            jobOrderData.setProductionCounts(0, 0.0);
            try {
                StopCauseService.getInstance().finishStopCause(jobOrderData, null);
                logger.info("loadJobFunctionByMaterialCode LEVEL-3 workstationId {}, jobOrderId {}",workStationId,jobOrderData.getJobOrderId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            logger.info("loadJobFunctionByMaterialCode LEVEL-4 workstationId {}, materialCode {},}",workStationId,materialCode);
            AppContext.lastLoadedJob = jobOrderDetailDto.getJobOrderOperationId();
            jobOrderDetailDto.setProdOrderId(jobOrderDetailDto.getJobOrder().getProdOrderId());
            jobOrderData.setJobOrderOperationDetailDto(jobOrderDetailDto);
            if(jobOrderDetailDto.getJobOrder() != null) {
                jobOrderData.setJobOrderStatus(jobOrderDetailDto.getJobOrder().getJobOrderStatus());
            }
            initJobOrderData(jobOrderData, jobOrderDetailDto, true);

            logger.info("loadJobFunctionByMaterialCode LEVEL-5 workstationId {}, materialCode {},",workStationId,materialCode);

            // The job is registered only after initJobOrderData, so the registry never holds a
            // half-filled job from this path.
            JobOrderRegistry.getInstance().register(jobOrderData);
            logger.info("loadJobFunctionByMaterialCode LEVEL-6 workstationId {}, materialCode {},",workStationId,materialCode);
            Date loadJobBackDate = new Date();

             // Initialization failures are printed and do not stop the load. The offset is 0 and
             // the date is the load time.
             try {
                 connectionManager.initializeJobOrderOperationForLoad(jobOrderData, 0, loadJobBackDate, false);
             } catch(Exception e) {
                 e.printStackTrace();
             }

            // From here on, workStationId is the workstation of the loaded job, not the requested
            // one. The state update, IIOT start, message checks and finally block use this value,
            // while the panel update at 163 still uses the requested id from loadJobDto.
            workStationId = jobOrderDetailDto.getWorkStation().getWorkStationId();
            logger.info("loadJobFunctionByMaterialCode LEVEL-7 workstationId {}, materialCode {},",workStationId,materialCode);

            //IIOT osıdkca istasyon panel id yaz baslatılıyor
            if(AppContext.getInstance().isSourceIIotDevices() || systemSettings.isProtocolDataProcessService() && systemSettings.isProtocolWorkStation(workStationId)) {
                deviceController.startWritingPanelId(true, workStationId);
                if (AppContext.panelWorkStationList.containsKey(workStationId)) {
                    AppContext.panelWorkStationList.get(workStationId).setActiveReceivingDataDynamicallyIfAnyChange(true);
                }
            }
            jobOrderData.setProductionState(WorkStationStateEnum.PRODUCTION);

            // The machine state is forced to Running only in pure manual mode. Other modes keep
            // whatever state the device reports.
            if(systemSettings.isPureManuelMode()) {
                jobOrderData.setMachineState(MachineStateEnum.Running);
            }

            // Only SQLException is swallowed here. Any other exception reaches the outer catch and
            // resets the job.
            try {
                workStationRepository.updateWorkStationState(workStationId, WorkStationStateEnum.PRODUCTION, "loadJobFunctionByMaterialCode LEVEL-7");
                workStationRepository.updateWorkStationPanelInformation(loadJobDto.getWorkstationId(), systemSettings.getPanelId(), jobOrderData.getProductionState());
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }

            // The messages are sent only for CONTINUES_LINE jobs. A null msgSender or
            // autoJobCtrlByMsg counts as false.
            if (jobOrderData.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender() != null &&
                    AppContext.panelWorkStationList.get(jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender()) {
                logger.info("loadJobFunctionByMaterialCode LEVEL-8 sendRabbitMessageForLoadingJobs starting...");
                sendLoadingJobs(jobOrderData, jobOrderDetailDto, workStationId);
            }

            if (jobOrderData.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(workStationId).getAutoJobCtrlByMsg() != null &&
                    AppContext.panelWorkStationList.get(workStationId).getAutoJobCtrlByMsg()) {
                try {
                    messageService.sendMessage(jobOrderData, MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES);
                } catch (IOException e) {
                    logger.error("loadJobFunctionByMaterialCode LEVEL-8.1 Exception updateProcessedMessageStatusProcessed {}", e.getMessage(), e);
                }
            }

            WebSocketDataManager.getInstance().prepareMachineStateData(false, new Date());


            readInputVariablesIfExist(jobOrderData);

            // The listener is optional. When present, it is told to go back to the previous form
            // after a successful load.
            if(listener != null) {
                ChangeFormEvent event = new ChangeFormEvent(this, FormType.BACK);
                listener.changeForm(event);
            }
            refreshOperationSelection();

            logger.info("loadJobFunctionByMaterialCode LEVEL-9 completed successfully. workstationId {}, materialCode {},",workStationId,materialCode);

        } catch (Exception e) {
            // The reset runs even if the job was already registered or the device already started
            // above.
            jobOrderData.reset();
            if(systemSettings.isManuelCountingMode() && systemSettings.getActiveRfidEmployee() != null) {
                systemSettings.getActiveRfidEmployee().setHscChannel(null);
            }

            logger.error("loadJobFunctionByMaterialCode LEVEL-9 Exception. workstationId {}, materialCode {}, e {}", workStationId, materialCode, e.getMessage(), e);
            throw e;
        }
        finally {
            if (AppContext.panelWorkStationList.containsKey(workStationId)) {
                AppContext.panelWorkStationList.get(workStationId).setLoadJobStarted(false);
            }
            logger.info("loadJobFunctionByMaterialCode LEVEL-10 final block");
            WebSocketDataManager.getInstance().markReady();
        }
    }

    /**
     * This only acts in OPC device mode. The initial-inputs-saved flag is cleared there even when
     * there are no input variables. The OPC variables are read only when the operation has input
     * variables and the listener is running. Errors are logged, never thrown.
     */
    private static void readInputVariablesIfExist(JobOrder jobOrder) {
        try {
            if (AppContext.getInstance().getDeviceMode() != null && AppContext.getInstance().getDeviceMode().equals(DeviceMode.OPC)) {
                logger.info("loadJobFunctionByMaterialCode | readInputVariableIfExist | LEVEL-1");
                jobOrder.setInitialInputVariablesSaved(false);
                if (jobOrder
                        .getJobOrderOperationDetailDto() != null &&
                        jobOrder
                                .getJobOrderOperationDetailDto()
                                .getInputVariableList() != null && !jobOrder
                        .getJobOrderOperationDetailDto()
                        .getInputVariableList()
                        .isEmpty()) {
                    logger.info("loadJobFunctionByMaterialCode | readInputVariableIfExist | LEVEL-2");
                    if (OpcListenerManager.getInstance().isRunning()) {
                        logger.info("loadJobFunctionByMaterialCode | readInputVariableIfExist | LEVEL-3");
                        OpcListenerManager
                                .getInstance()
                                .getReadService()
                                .readVariables();
                        logger.info("loadJobFunctionByMaterialCode | readInputVariableIfExist | LEVEL-4");
                    }
                }
            }
        } catch (Exception e) {
            logger.error("loadJobFunctionByMaterialCode | readInputVariableIfExist | e {}", e.getMessage(), e);
        }
    }

    /**
     * External jobs skip every check. The component check runs only when the plant has the
     * skip-ERP-update flag, and its errors are only logged. An IOException from the notification
     * query propagates.
     */
    private void checkNotConfirmedNotificationDetailExist(JobOrderPositionStatusEnum jobOrderPositionStatus, int orderNo, int referenceNo, boolean modal, JobOrder jobOrderData, PlantDto plant) throws IOException {
        if (JobOrderPositionStatusEnum.EXTERNAL_JOB.equals(jobOrderPositionStatus)) {
            return;
        }
        logger.info("loadJobFunction checkNotConfirmedNotificationDetailExist LEVEL-5.1 ");
        if (plant != null && plant.getSkipUpdateProdOrderErpIntegrationUntilStatusChange()) {
            try {
                checkFirstJobOrderComponents(jobOrderData);
            } catch (Exception e) {
                logger.error("loadJobFunction checkFirstJobOrderComponents Error {}", e.getMessage());
                e.printStackTrace();
            }
        }

        RequestStockTransferNotificationDetailFilterDto stockTransferNotificationFilterDto = new RequestStockTransferNotificationDetailFilterDto();
        stockTransferNotificationFilterDto.setItemNo(orderNo);
        // One result is enough. The form opens if at least one requested transfer-posting
        // notification exists for this item and production order.
        stockTransferNotificationFilterDto.setPageSize(1);
        stockTransferNotificationFilterDto.setPageNumber(1);
        stockTransferNotificationFilterDto.setPlantId(systemSettings.getPlantId());
        stockTransferNotificationFilterDto.setGoodMovementDocumentType(GoodMovementDocumentTypeEnum.WORKSTATION);
        stockTransferNotificationFilterDto.setProdOrderId(referenceNo);
        stockTransferNotificationFilterDto.setGoodsMovementActivityType(GoodsMovementActivityTypeEnum.TRANSFER_POSTING);
        stockTransferNotificationFilterDto.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.REQUESTED);
        RestListMessage<ResponseStockTransferNotificationDetailDto> stockTransferNotificationDtoRestListMessage = StockService.getInstance().filterStockTransferNotifications(stockTransferNotificationFilterDto);
        logger.info("loadJobFunction checkNotConfirmedNotificationDetailExist LEVEL-5.2");

        if (stockTransferNotificationDtoRestListMessage != null &&
                stockTransferNotificationDtoRestListMessage.getContent() != null &&
                !stockTransferNotificationDtoRestListMessage.getContent().isEmpty()
                ) {
            logger.info("loadJobFunction checkNotConfirmedNotificationDetailExist LEVEL-5.3");
            TransferNotificationListForm2.show(AppContext.getInstance().getMainFrame(), null,true, modal);
        }
    }


    /**
     * The check runs only with two or more job orders, and only when the current job is in the
     * group with the lowest order number. Order numbers are grouped and compared as strings, so
     * "10" sorts before "9".
     */
    private void checkFirstJobOrderComponents(JobOrder jobOrderData) {
        logger.info("loadJobFunction LEVEL4.2 checkFirstJobOrderComponents starting... ");
        List<ResponseJobOrderDto> jobOrderList = jobOrderData.getProductionOrderDetailDto().getJobOrderList();
        logger.info("loadJobFunction LEVEL4.3 checkFirstJobOrderComponents jobOrderList size: {}", jobOrderList.size());
        if (!jobOrderList.isEmpty() && jobOrderList.size() != 1) {
            Map<String, List<ResponseJobOrderDto>> ordersGroupedByOrderNo = jobOrderList.stream()
                    .collect(Collectors.groupingBy(ResponseJobOrderDto::getOrderNo));
            logger.info("loadJobFunction LEVEL4.4 checkFirstJobOrderComponents ordersGroupedByOrderNo size: {}", ordersGroupedByOrderNo.size());

            Optional<List<ResponseJobOrderDto>> lowestOrderNoGroup = ordersGroupedByOrderNo.entrySet().stream()
                    .min(Map.Entry.comparingByKey()).map(Map.Entry::getValue);

            boolean proceed = false;
            if (lowestOrderNoGroup.isPresent()) {
                List<ResponseJobOrderDto> lowestOrderJobs = lowestOrderNoGroup.get();
                logger.info("loadJobFunction LEVEL4.5 checkFirstJobOrderComponents lowestOrderJobs: {}", lowestOrderJobs);
                proceed = lowestOrderJobs.stream().anyMatch(job -> job.getJobOrderId() == jobOrderData.getJobOrderId());
            }

            if (proceed) {
                logger.info("loadJobFunction LEVEL4.6 checkFirstJobOrderComponents ");

                Optional<List<ResponseJobOrderDto>> highestOrderNoGroup = ordersGroupedByOrderNo.entrySet().stream()
                        .max(Map.Entry.comparingByKey())
                        .map(Map.Entry::getValue);
                logger.info("loadJobFunction LEVEL4.7 checkFirstJobOrderComponents ");

                // Within the highest order-number group, the job with the largest jobOrderId is
                // picked. For example, ids 7 and 12 give 12.
                Optional<ResponseJobOrderDto> highestJobOrder = highestOrderNoGroup.orElse(List.of())
                        .stream()
                        .max(Comparator.comparingInt(JobOrderDto::getJobOrderId));
                logger.info("loadJobFunction LEVEL4.8 checkFirstJobOrderComponents ");

                // This is a reference comparison. The check stops when the first job of the lowest
                // group is the very object picked as the highest job.
                if (lowestOrderNoGroup.get().get(0) == highestJobOrder.get()) {
                    logger.info("loadJobFunction LEVEL4.8.1 there is only one job order");
                    return;
                }

                Optional<JobOrderStockDto> stockNotFromWorkStation = Optional.empty();

                // Only the first operation of the highest job is checked. Missing stock details
                // are fetched one by one, and a failed fetch is logged and skipped.
                List<JobOrderStockDto> rawMaterials = new ArrayList<>(highestJobOrder.get().getJobOrderOperations().get(0).getJobOrderStockUseList());

                logger.info("loadJobFunction LEVEL4.9 checkFirstJobOrderComponents stockList {}", rawMaterials);
                if (!rawMaterials.isEmpty()) {
                    for (JobOrderStockDto rawMaterial : rawMaterials) {
                        if (rawMaterial.getStockDetail() == null) {
                            try {
                                rawMaterial.setStockDetail(StockService.getInstance().getStockDetail(rawMaterial.getStockId()));
                            } catch (IOException e) {
                                logger.error("loadJobFunction checkFirstJobOrderComponents setStockDetail Error {}", e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                    // The first raw material that is not a main component is enough to show the
                    // warning.
                    stockNotFromWorkStation = rawMaterials.stream()
                            .filter(k -> !k.getStockDetail().getMainComponent())
                            .findFirst();
                }
                logger.info("loadJobFunction LEVEL4.10 checkFirstJobOrderComponents nonMainComponent {}", stockNotFromWorkStation);
                if (stockNotFromWorkStation.isPresent()) {
                    String warnMsg =  AppContext.getInstance().getLocalizedMessage("main-component-warning");
                    MessageDialogs.showMessageWithReport(null, CollectionUtils.formatMessage(warnMsg), 2, null);
                }
            }
            return;
        }
    }

}
