/*
 * Ends job order operations on a panel workstation and keeps the counts and performance figures
 * that lead up to that end. Stock quantities are turned into cycle counts and written both to the
 * job order and to the IIoT or legacy IO counter. Current quantities are saved to the database,
 * and an operation is initialised when it is loaded. endJobByMqtt chooses one of three ways to
 * build the end-job request, sends it to the server, and then resets employees, IO channels, forms
 * and workstation state. It may also confirm the work order to the ERP and load the next pending
 * job. All of these methods work on JobOrder objects in place and on shared AppContext state,
 * including the static panelWorkStationList map, so the order of calls matters.
 */
package com.bellerel.desktop.service;

import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.maintenance.PalletListForm;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.joborderhourlyplan.CycleStatisticsService;
import com.bellerel.desktop.joborderhourlyplan.JobOrderDbService;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.desktop.datamanager.DassDataManager;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.counter.WorkStationCounter;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.device.datagram.IoDatagram;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.event.JobOrderEvent;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.PalletTotalSentStockCountDto;
import com.bellerel.dto.WebsocketJobMonitoringDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.message.ResponseMessageAuditLogDto;
import com.bellerel.dto.mqtt.MqttEndJobDto;
import com.bellerel.dto.oee.ProductionOrderCycleDurationDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.pallet.log.ResponsePalletLogDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.panel.communication.PanelCommunicationMessageType;
import com.bellerel.dto.panel.joborder.DateObjectWithStatus;
import com.bellerel.dto.panel.joborder.RequestPanelUpdateJobOrderDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.stocktransfer.notification.RequestCreateStockTransferNotificationDetailDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.dto.workstationoperator.RequestEndJOb;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.JobOrderOperationFeedDirectionEnum;
import com.bellerel.enums.JobOrderOperationTypeEnum;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MessageTypeEnum;
import com.bellerel.enums.PalletPositionEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.google.common.base.Strings;

import java.awt.Component;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single shared instance, reached through getInstance. The fields below hold other service
 * singletons, fetched once when that instance is built.
 */
public class JobOrderEndService2 {

    static Logger log = LoggerFactory.getLogger(JobOrderEndService2.class);

    /**
     * Application-wide context used for the DB connection flag, counting modes, employee list,
     * shift data, panel id and the main frame.
     */
    AppContext appData = AppContext.getInstance();

    JobOrderDbService jobOrderDbService = JobOrderDbService.getInstance();

    EmployeeService employeeService = EmployeeService.getInstance();

    /**
     * Text of the timed information dialog that resetJobValues schedules after a job ends.
     */
    private String dialogMessage;

    /**
     * Used only by exceedsExtraQuantityLimit to read the previous job's extra quantity for a
     * production order.
     */
    MediaService extraQuantityService = MediaService.getInstance();


    /**
     * Sends the finished RequestEndJOb to the server in endJobByMqtt.
     */
    EndJobApiService jobOrderWebService  = EndJobApiService.getInstance();

    StockService stockService = StockService.getInstance();
    /**
     * Marks end-job messages as processed or reverts them, finds pending load-job messages, and
     * records sent panel messages.
     */
    MessageService messageService = MessageService.getInstance();
    private static JobOrderEndService2 instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static JobOrderEndService2 getInstance() {
        if (instance == null) {
            instance = new JobOrderEndService2();
        }
        return instance;
    }


    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private JobOrderEndService2() {
    }





    /**
     * Turns a change in stock quantity into a change in cycles and applies it to the job order.
     * Nothing happens unless the job order is non-null and loaded. If combine is false, the job's
     * single produced-cycle count is updated and pushed to an IO counter. If combine is true, the
     * count is kept per stock id in the job order's combine map and no device counter is touched.
     */
    public void addGoodQuantityForMaterial(JobOrderStock jobOrderStock, double jobOrderStockQuantityToAdd, JobOrder jobOrder, boolean combine) {
        log.info("addGoodQuantityForMaterial STEP-1 cycleProducedRate {}, jobOrderStockNeededQuantity = {}, jobOrderStockQuantityToAdd = {}",
                jobOrderStock.getCycleProducedRate(), jobOrderStock.getNeededQuantity(), jobOrderStockQuantityToAdd);
        if (jobOrder != null && jobOrder.isLoaded()) {
            if (!combine) {
                // The quotient is rounded to six decimals and then truncated toward zero by
                // intValue. For example, 7 items at 3 per cycle gives 2.333333, so 2 cycles, and
                // -7 gives -2. A cycle rate of zero makes BigDecimal.divide throw
                // ArithmeticException.
                int cycleQuantityToAdd = BigDecimal.valueOf(jobOrderStockQuantityToAdd).divide(BigDecimal.valueOf(jobOrderStock.getCycleProducedRate()), 6, RoundingMode.HALF_UP).intValue();
                // a positive quantity below one cycle still counts as one cycle when more than one item is produced per cycle
                if (cycleQuantityToAdd == 0  && jobOrderStockQuantityToAdd > 0 && jobOrderStock.getCycleProducedRate() > 1) {
                    // Example: 2 items at a rate of 3 gives 0.666667, truncated to 0 and raised
                    // here to 1. With a rate of 1, 0.5 items stays at 0 cycles.
                    cycleQuantityToAdd = 1;
                }
                // The new total can be below zero when a negative adjustment is larger than the
                // cycles already counted; the check below keeps the job's count from being set in
                // that case.
                int jobOrderNewCycleQuantity = jobOrder.getProducedCycleQuantity() + cycleQuantityToAdd;

                log.info("addGoodQuantityForMaterial STEP-2 PlannedCycleQuantity = {}, cycleQuantityToAdd = {}, jobOrderNewCycleQuantity = {}",
                        jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity(), cycleQuantityToAdd, jobOrderNewCycleQuantity);

                if (jobOrderNewCycleQuantity >= 0) {
                    // The count is written when the cycle total changes, or when a non-zero
                    // quantity was too small to make a whole cycle. Example: 0.5 items at rate 1
                    // gives 0 cycles, so the total is rewritten unchanged and the 0.5 is passed as
                    // the extra quantity.
                    if (jobOrder.getProducedCycleQuantity() != jobOrderNewCycleQuantity || (((jobOrderStockQuantityToAdd > 0 || jobOrderStockQuantityToAdd < 0)
                            && cycleQuantityToAdd == 0))) {
                        // The raw stock quantity is passed on only in the sub-cycle case. When
                        // whole cycles were added, the extra quantity stays 0.
                        double quantity = 0d;
                        if ((jobOrderStockQuantityToAdd > 0 || jobOrderStockQuantityToAdd < 0)
                                && cycleQuantityToAdd == 0) {
                            quantity = jobOrderStockQuantityToAdd;
                        }
                        // For rework operations, the trace code comes from the server before the
                        // new count is stored.
                        applyReworkTraceCode(jobOrder);
                        jobOrder.setProducedCycleQuantity(jobOrderNewCycleQuantity, quantity);
                        log.info("addGoodQuantityForMaterial STEP-3 setProducedCycleQuantity = {}", jobOrderNewCycleQuantity);
                    }
                }
                // If the operation detail or its workstation is missing, the id stays null and the
                // legacy single-counter branch below is used.
                Integer workstationId = null;
                if (jobOrder.getJobOrderOperationDetailDto()!= null && jobOrder.getJobOrderOperationDetailDto().getWorkStation()!= null) {
                    workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                }
                // The per-channel IIoT counter is used only when the workstation is known, the IO
                // device is not marked legacy, and either all sources are IIoT or this workstation
                // is an IIoT one. Every other case writes the total to the one IO device counter.
                if (workstationId != null && !PropertiesUtil.getInstance().isIotDeviceVersionLegacy() && (AppContext.getInstance().isSourceIIotDevices() || AppContext.getInstance().isIIotWorkstation(workstationId))) {
                    HSCEnum hscChannel = null;
                    // The channel is the first flag found in the order HSC1 or total, HSC2, HSC3,
                    // HSC4. If no flag is set, or there is no IO data, nothing is sent to the
                    // device.
                    if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto() != null) {
                        if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc1() || AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHscTotal()) {
                            hscChannel = HSCEnum.HSC_1;
                        } else if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc2()) {
                            hscChannel = HSCEnum.HSC_2;
                        } else if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc3()) {
                            hscChannel = HSCEnum.HSC_3;
                        } else if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc4()) {
                            hscChannel = HSCEnum.HSC_4;
                        }
                    }
                    if (hscChannel != null) {
                        DeviceListener.getIODevice().setHscOperationCount(jobOrderNewCycleQuantity, hscChannel, workstationId); //IIoT
                    }
                } else {
                    DeviceListener.getIODevice().setIODeviceOperationCount(jobOrderNewCycleQuantity); // HSC
                }
            }else {
                // Combine mode uses the same truncating division but does not raise a sub-cycle
                // quantity to one cycle, so 2 items at rate 3 adds 0.
                int cycleQuantityToAdd = BigDecimal.valueOf(jobOrderStockQuantityToAdd).divide(BigDecimal.valueOf(jobOrderStock.getCycleProducedRate()), 6, RoundingMode.HALF_UP).intValue();
                int jobOrderNewCycleQuantity ;
                // A stock seen for the first time is given a 0 entry first, so its new total is
                // just the cycles added.
                if (jobOrder.getProducedCycleQuantityMapForCombine().containsKey(jobOrderStock.getStockId())) {
                    int producedCycleQuantity = jobOrder.getProducedCycleQuantityMapForCombine().get(jobOrderStock.getStockId());
                    jobOrderNewCycleQuantity = producedCycleQuantity + cycleQuantityToAdd;
                }else {
                    jobOrder.getProducedCycleQuantityMapForCombine().put(jobOrderStock.getStockId(),0);
                    int producedCycleQuantity = jobOrder.getProducedCycleQuantityMapForCombine().get(jobOrderStock.getStockId());
                     jobOrderNewCycleQuantity = producedCycleQuantity + cycleQuantityToAdd ;
                }
                // The stock is passed so the count applies to that material. The extra-quantity
                // argument is always 0 here.
                jobOrder.setProducedCycleQuantity(jobOrderNewCycleQuantity, 0, jobOrderStock);

            }
        }
    }

    /**
     * For REWORK operations with a non-null status, copies the first cycle item's batch and trace
     * number into the job order's common code. The trace number must parse as an integer: a
     * NumberFormatException is not caught and reaches the caller, while an IOException from the
     * lookup is only logged.
     */
    private static void applyReworkTraceCode(JobOrder jobOrder) {
        if (jobOrder.getJobOrderOperationDetailDto()!= null &&
                jobOrder.getJobOrderOperationDetailDto().getOperationStatus() != null && jobOrder.getJobOrderOperationDetailDto().getOperationType().equals(JobOrderOperationTypeEnum.REWORK)) {
            List<ProductionOrderCycleDurationDto> list = List.of();
            try {
                list = PalletWebService.getInstance().getCycleItemsForRework(jobOrder.getJobOrderOperationId());
                log.info("addGoodQuantityForMaterial STEP-2.1 getCycleItemsForReworkOperations size = {}", list.size());
                // Only the first returned item is used. The rest of the list is ignored.
                if (!list.isEmpty()) {
                    ProductionOrderCycleDurationDto item = list.get(0);
                    // Both the trace number and the batch must be non-blank before either value is
                    // copied, so the startup code and current number always change together.
                    if (item != null && item.getTraceNumber() !=null && !item.getTraceNumber().isBlank() && !item.getBatch().isBlank()) {
                        log.info("addGoodQuantityForMaterial STEP-2.2 getCycleItemsForReworkOperations item batch = {} traceNumber = {}", item.getBatch(), item.getTraceNumber());
                        jobOrder.setCommonCodeStartupCode(item.getBatch());
                        jobOrder.setCommonCodeCurrentNumber(Integer.valueOf(item.getTraceNumber()));
                    }
                }
            } catch (IOException e) {
                log.error("addGoodQuantityForMaterial getCycleItemsForReworkOperations error {}", e.getMessage(), e);
            }
        }
    }



    /**
     * Saves the schedule's produced cycle count, monitored stocks and workstation components
     * through one connection. An operation id of 0 returns true without any database work. A
     * missing DB connection returns false. Any exception during the writes is logged and gives
     * false.
     */
    public boolean updateJobOrderCurrentQuantity2(
            JobSchedule sch) {
        if (sch.getJobOrderOperationId() == 0) {
            return true;
        }
        if (!appData.isDbConnection()) {
            log.error("Not connected to DB!");
            return false;
        }

        // Auxiliary components, components and materials are merged into one list, so a single
        // updateJobMonitoringStocks call covers all three.
        List<WebsocketJobMonitoringDto> list = new ArrayList<>();

        list.addAll(sch.getAuxComponentList());
        list.addAll(sch.getComponentList());
        list.addAll(sch.getMaterialList());
        boolean succed = false;
        Connection con = null;
        try {
            con = ConnectionProvider.getConnection();
            // The default job order is job order 1. In manual counting mode, the registry entry
            // for this operation id is used instead when one exists.
            JobOrder jobOrderData = appData.getJobOrder1();

            if (appData.isManuelCountingMode() && JobOrderRegistry.getInstance().getByOperationId(sch.getJobOrderOperationId()) != null) {
                jobOrderData = JobOrderRegistry.getInstance().getByOperationId(sch.getJobOrderOperationId());
            }
            log.trace("LEVEL-1 updateJobOrderCurrentQuantity jobOrderDataId {} quantity {}", sch.getJobOrderOperationId(), sch.getProducedCycleQuantity());
            // The produced cycle quantity is narrowed to int with a cast before it is stored.
            jobOrderDbService.updateJobOrderCurrentQuantity(con, sch.getJobOrderOperationId(), (int) sch.getProducedCycleQuantity(), jobOrderData);
            jobOrderDbService.updateJobMonitoringStocks(con, list, sch.getJobOrderOperationId());
            // The component update is skipped for a null or empty list.
            if (!CollectionUtils.isEmpty(sch.getWorkStationComponentDtoList())) {
                jobOrderDbService.updateWorkStationComponents(con, sch.getWorkStationComponentDtoList());
            }
            succed = true;
        } catch (Exception e) {
            log.error("updateJobOrderCurrentQuantity", e);
        } finally {
            try {
                // DbUtils.close does nothing for a null connection, so this is also safe to run
                // when getConnection failed.
                DbUtils.close(con);
            } catch (Exception e) {
                log.error("insertWorkstationChangeLogs({}) final block", e);
            }
        }
        return succed;
    }


    /**
     * Records the quantity and start date for an operation when it is loaded, with the setup start
     * set only when setup is true. For a parent operation it also stamps the start times on the
     * job order and reports the job order as PROCESSING to the server. Every failure is rethrown
     * as an IOException.
     */
    public void initializeJobOrderOperationForLoad(JobOrder jobOrder, int quantity,
                                                   Date date, boolean setup) throws IOException {

        Connection con = null;
        try {
            log.info("loadJobFunctionX initializeJobOrderOperationForLoad LEVEL-6.1 JobOrderOperationId {}",
                    jobOrder.getJobOrderOperationId());
            con = ConnectionProvider.getConnection();
            // Auto-commit is turned off so the initialisation is committed as one unit below and
            // can be rolled back in the catch.
            con.setAutoCommit(false);
            Date setupStart = null;
            if (setup) {
                setupStart = date;
            }
            jobOrderDbService.initializeJobOrderOperation(con, jobOrder.getJobOrderOperationId(), quantity, date, setupStart);
            con.commit();
            // A null parent flag counts as not a parent, so only operations with the flag set to
            // true send the server update.
            if (jobOrder.getJobOrderOperationDetailDto() != null
                    && jobOrder.getJobOrderOperationDetailDto().getParent() != null
                    && jobOrder.getJobOrderOperationDetailDto().getParent()) {
                log.info("loadJobFunctionX initializeJobOrderOperationForLoad LEVEL-6.2 JobOrderOperationId {}",
                        jobOrder.getJobOrderOperationId());
                jobOrder.setJobStartTime(date);
                jobOrder.setLastEventChangeTime(date);
                // The update clears the actual finish (a null date) and sets the actual start to
                // the load date. The setup start time is added only in setup mode.
                RequestPanelUpdateJobOrderDto dto = new RequestPanelUpdateJobOrderDto();
                dto.setJobOrderId(jobOrder.getJobOrderId());
                dto.setJobOrderStatus(JobOrderStatusEnum.PROCESSING);

                dto.setActualFinish(new DateObjectWithStatus(null, true));

                dto.setActualStart(new DateObjectWithStatus(date, true));

                if (setup) {
                    dto.setActualSetupStartTime(date);
                }
                dto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
                dto.setPanelId(AppContext.getInstance().getPanelId());
                // This call runs after the commit. If it fails, the exception still becomes an
                // IOException, but the rollback in the catch can no longer undo the committed
                // initialisation.
                EndJobApiService.getInstance()
                        .updateJobOrders(new RequestPanelUpdateJobOrderDto[]{dto});
                log.info("loadJobFunctionX initializeJobOrderOperationForLoad LEVEL-6.3 JobOrderOperationId {}",
                        jobOrder.getJobOrderOperationId());
            }
        } catch (Exception e) {
            log.error("updateJobOrderCurrentQuantity", e);
            // The caller sees an IOException for any failure, including the case where no
            // connection was obtained.
            try {
                con.rollback();
            } catch (Exception ex) {
                log.error("updateJobOrderCurrentQuantity({}), rollback", ex.getMessage());
                throw new IOException(e);
            }
            throw new IOException(e);
        } finally {
            try {
                DbUtils.close(con);
            } catch (Exception e) {
                log.error("updateJobOrderCurrentQuantity({}) final block", e);
            }
        }
    }

    /**
     * Gathers the workstation component entries of every stock to use and every auxiliary stock
     * and sends them in one update. Stocks with a null or empty component list add nothing. If no
     * entries are found, no call is made.
     */
    public void sendWorkStationComponents(JobOrder jobOrder) throws IOException {

        List<WorkStationComponentDto> allList = new ArrayList<>();
        List<JobOrderStock> allComponent = new ArrayList<>();
        allComponent.addAll(jobOrder.getStockToUseList());
        allComponent.addAll(jobOrder.getStockAuxList());
        for (JobOrderStock jobOrderStockData : allComponent) {
            if (jobOrderStockData.getWorkStationComponentList() != null && !jobOrderStockData.getWorkStationComponentList().isEmpty()) {
                allList.addAll(jobOrderStockData.getWorkStationComponentList());
            }
        }
        if (!allList.isEmpty()) {
            WorkstationService.getInstance()
                    .updateWorkstationComponents(allList);
        }
    }

    /**
     * Handles automatic job ending triggered via MQTT message.
     *
     * @param datagramDto The IO datagram containing MQTT end job information.
     * @param currentJobOrder The job order selected by the caller.
     * @return true if the job was ended successfully, false otherwise.
     */
    public boolean endJobByMqtt(IoDatagram datagramDto, JobOrder currentJobOrder) {
        // Start time for the elapsed-time log in the finally block.
        long start = System.currentTimeMillis();
        log.info("endJobByMqtt | LEVEL-1 | Start");

        boolean success = false;

        // This and the other early returns before the try block run before any flag is set. They
        // do not reach the finally block, so endJobStarted and the WebSocket ready flag are left
        // unchanged.
        if (datagramDto == null || datagramDto.getMqttEndJobDto() == null) {
            log.warn("endJobByMqtt | LEVEL-1.1 | MqttEndJobDto is null");
            return false;
        }

        MqttEndJobDto endDto = datagramDto.getMqttEndJobDto();
        log.info("endJobByMqtt | LEVEL-1.2 | Input | wsId=" + endDto.getWsId()
                + " opId=" + endDto.getJobOrderOperationId()
                + " endCurrent=" + endDto.getEndCurrentJobOrder()
                + " producedCycle=" + endDto.getProducedCycleQuantity());

        // -----------------------------------------
        // STEP 2: Resolve workstationId
        // -----------------------------------------
        Integer workstationId = endDto.getWsId();
        // The workstation id from the message takes priority. The caller's job order supplies it
        // only when the message has none.
        if (workstationId == null && currentJobOrder != null &&
                currentJobOrder.getJobOrderOperationDetailDto() != null &&
                currentJobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
            workstationId = currentJobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
            log.info("endJobByMqtt | LEVEL-2 | Resolved workstationId from currentJobOrder: " + workstationId);
        }
        if (workstationId == null) {
            log.error("endJobByMqtt | LEVEL-2E | workstationId is null");
            return false;
        }

        // -----------------------------------------
        // STEP 3: Find target JobOrder
        // -----------------------------------------
        JobOrder jobOrder = null;
        Integer opIdFromMqtt = endDto.getJobOrderOperationId();

        // An operation id in the message selects the job order from the registry by operation.
        if (opIdFromMqtt != null) {
            jobOrder = JobOrderRegistry.getInstance().getByOperationId(opIdFromMqtt);
            log.info("endJobByMqtt | LEVEL-3 | Found jobOrder by opId=" + opIdFromMqtt + " -> " + (jobOrder != null));
        }

        // Fallback when the operation id is missing or unknown: the caller's job order, and
        // otherwise the registry entry for the workstation. The warning is logged even when this
        // fallback finds one.
        if (jobOrder == null) {
            jobOrder = (currentJobOrder != null) ? currentJobOrder
                    : JobOrderRegistry.getInstance().getByWorkstationId(workstationId);
            log.warn("endJobByMqtt | LEVEL-3E | No target JobOrder found for wsId=" + workstationId);
        }
        if (jobOrder == null) {
            log.warn("endJobByMqtt | target JobOrder not found (wsId={}, opIdFromMqtt={})", workstationId, opIdFromMqtt);
            return false;
        }
        // -----------------------------------------
        // STEP 4: Validate jobOrder and workstation
        // -----------------------------------------
        if (!jobOrder.isLoaded() ||
                jobOrder.getJobOrderOperationDetailDto() == null ||
                jobOrder.getJobOrderOperationDetailDto().getWorkStation() == null) {
            log.error("endJobByMqtt | LEVEL-4 | JobOrder not loaded or missing workstation");
            return false;
        }

        // -----------------------------------------
        // STEP 5: Determine if we should execute end job
        // -----------------------------------------
        Boolean endCurrent = endDto.getEndCurrentJobOrder();
        // The end runs only if the message asks to end the current job or names an operation. For
        // example, endCurrent false with no operation id returns false, and a null endCurrent with
        // operation id 55 continues.
        if ((endCurrent == null || !endCurrent) && opIdFromMqtt == null) {
            log.info("endJobByMqtt | LEVEL-5 | No endCurrent or jobOrderOperationId provided");
            return false;
        }

        // -----------------------------------------
        // STEP 6: Prepare execution flags & context
        // -----------------------------------------
        try {
            // The plant detail is used later for the extra-quantity check, ERP confirmation and
            // loading the next pending job.
            PlantDto plantDetail = AppContext.getInstance().getPlantDetail();

            // Paired with markReady in the finally block, which runs on every path out of this
            // try, including the early return after the extra-quantity check.
            WebSocketDataManager.getInstance().consumeReadyFlag();
            log.info("MqttEndJobFunctionAutomatically LEVEL-1 jobOrderData {}, jobOrderOperationId {}, workstationId {}",
                    jobOrder,  jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            // Marks the workstation as ending a job. The finally block clears the mark whether the
            // end succeeds or fails.
            AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(true);
            log.info("endJobByMqtt | LEVEL-6 | jobOpId=" + jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId()
                    + " wsId=" + workstationId);

            // Machine state data and the job values are pushed and committed before quantities are
            // read, so the request is built from current values.
            WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
            DassDataManager.getInstance().commitJobValuesChangesForced(true);
            int jobOrderOperationId = jobOrder.getJobOrderOperationId();
            int plannedQuantity = jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity();
            List<JobOrderStock> stockToProduceList = jobOrder.getStockToProduceList();

            log.info("endJobFunctionAutomatically LEVEL-2 jobOrderOperationId {}, workstationId {}, plantDetail {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, plantDetail);

            // Check extra quantity limit
            if (exceedsExtraQuantityLimit(jobOrder, plantDetail)) {
                // A return from inside the try still runs the finally block, so the workstation
                // flag and the ready flag are released.
                return false;
            }

            // A job is external only when its position status is EXTERNAL_JOB. A null status
            // counts as not external.
            boolean externalJob = jobOrder.getPositionStatus() != null &&
                    jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB);

            log.info("endJobFunctionAutomatically LEVEL-3 jobOrderOperationId {}, workstationId {}, externalJob {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, externalJob);

            // The pallet list is fetched once and decides which of the three request builders
            // below is used.
            List<ResponsePalletDto> palletList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrderOperationId);
            log.info("endJobFunctionAutomatically LEVEL-4 jobOrderOperationId {}, workstationId {}, externalJob {}, palletList {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, externalJob, palletList);
            RequestEndJOb endJOb;

            // First branch: no cycles produced and exactly one produced stock. The request is
            // built inline with planned quantity, zero entered production, and the stock's own
            // quantity.
            if (jobOrder.getProducedCycleQuantity() == 0 && jobOrder.getStockToProduceList().size() == 1) {
                log.info("endJobFunctionAutomatically LEVEL-4.1 jobOrderOperationId {}, workstationId {}",
                        jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                endJOb = new RequestEndJOb();
                endJOb.setJobOrderId(jobOrder.getJobOrderId());
                endJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
                endJOb.setPlannedQuantity(plannedQuantity);
                endJOb.setOperatorEnteredProductionQuantity(jobOrder.getProducedCycleQuantity());
                endJOb.setEndJobWithNewJobOrder(AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
                // The list has exactly one element here, so Collectors.toMap cannot meet a
                // duplicate stock id.
                Map<Integer, Double> operatorEnteredStockCountMap = stockToProduceList.stream()
                        .collect(Collectors.toMap(JobOrderStockDto::getStockId, JobOrderStockDto::getQuantity));

                endJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
            } else if (CollectionUtils.isEmpty(palletList) && externalJob) {
                log.info("endJobFunctionAutomatically LEVEL-4.3 jobOrderOperationId {}, workstationId {}",
                        jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                DassDataManager.getInstance().pushJobValueProperties();
                // Second branch: an external job with no pallets. The request comes from the first
                // produced stock. If the builder fails it returns null, and the next setter then
                // throws into the error path.
                endJOb = buildEndJobRequest(jobOrder, workstationId, plannedQuantity, jobOrder.getProducedCycleQuantity());
            } else {
                log.info("endJobFunctionAutomatically LEVEL-4.2 jobOrderOperationId {}, workstationId {}",
                        jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                DassDataManager.getInstance().pushJobValueProperties();
                // Third branch: every other case. The builder throws RuntimeException when a
                // pallet is still filling, when the operator declines, or when scrap or rework was
                // not sent. The catch below then restores PRODUCTION and shows the message.
                endJOb = buildEndJobRequestWithPallets(jobOrder, workstationId, plannedQuantity, palletList, false);
            }

            // Setup and total durations are added to whichever request was built.
            endJOb.setActualSetupDuration(jobOrder.getSetupDuration());
            endJOb.setActualTotalDuration(jobOrder.getJobOrderCurrentDuration());

            // The server end-job call after this log comes before all local cleanup. If it throws,
            // stop causes, finishing, performance and resets are all skipped and the error path
            // runs.
            log.info("endJobFunctionAutomatically LEVEL-5 jobOrderOperationId {}, workstationId {}, endJOb {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, endJOb);
            // Send end job request to server
            jobOrderWebService.endJob(endJOb);

            log.info("endJobFunctionAutomatically LEVEL-6 jobOrderOperationId {}, workstationId {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            // Closes the open stop cause, then finishes the job order through the other end
            // service. Components are sent next, then performance is updated. All of these read
            // the job order before resetJobValues clears it.
            StopCauseService.getInstance().finishStopCause(jobOrder,null);

            JobOrderEndService.getInstance().finishJobOrder(jobOrder);

            sendWorkStationComponents(jobOrder);

            // Update performance tracking
            updateEndJobPerformance(jobOrder, workstationId);

            // State is pushed and committed a second time after the end, so the finished job's
            // values reach the data managers and the database.
            WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
            DassDataManager.getInstance().commitPropertiesChanges(true);

            DassDataManager.getInstance().commitJobValuesChangesForced(true);
            DassDataManager.getInstance().pushChangesToDB2();
            log.info("endJobFunctionAutomatically LEVEL-7 jobOrderOperationId {}, workstationId {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            // Reset WorkStation Operators
            List<PanelEmployeeDto> employeeDtos;
            // In manual counting mode, the job order's own working employees and its workstation
            // are used. Otherwise the panel's global employee list is used.
            if (appData.isManuelCountingMode() && jobOrder.getJobOrderOperationDetailDto() != null) {
                workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                employeeDtos = jobOrder.getMyWorkingEmployees();
            } else {
                employeeDtos = appData.getEmployeeList();
            }
            log.info("endJobFunctionAutomatically LEVEL-8 jobOrderOperationId {}, workstationId {}, employeeDtos {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, employeeDtos);

            // The employees are detached from the operation (id 0, no start date) for the current
            // shift. The loop below then mirrors the same values on the local DTOs.
            employeeService.updateEmployeeJobOrderOperation(employeeDtos, 0, null,
                    appData.getShiftId(), appData.getShiftStartDate(), workstationId);

            if (!CollectionUtils.isEmpty(employeeDtos)) {
                log.info("endJobFunctionAutomatically LEVEL-9 jobOrderOperationId {}, workstationId {}, employeeDtos {}",
                        jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, employeeDtos);
                for (PanelEmployeeDto employeeDto : employeeDtos) {
                    employeeDto.setJobOrderOperationId(0);
                    employeeDto.setJobStartDate(null);
                    employeeDto.setJobOrderState(WorkStationStateEnum.WAITING_FOR_JOB);
                }
            }
            // ERP confirmation below runs only when the plant's auto-confirmation flag is true. It
            // waits one second and then pushes the operation's reference id.
            log.info("endJobFunctionAutomatically LEVEL-10 jobOrderOperationId {}, workstationId {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            // ERP confirmation
            if (plantDetail.getAutoErpWorkorderConfirmation().equals(true)) {
                log.info("endJobFunctionAutomatically LEVEL-11 jobOrderOperationId {}, workstationId {}, autoErpWorkorderConfirmation {}",
                        jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, plantDetail.getAutoErpWorkorderConfirmation());
                confirmErpWorkorder(jobOrder.getJobOrderOperationDetailDto().getReferenceId(), plantDetail.getPlantId());
            }

            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)) {
                // MESSAGING PROCESS
                if (AppContext.panelWorkStationList.get(workstationId).getMsgSender() != null &&
                        AppContext.panelWorkStationList.get(workstationId).getMsgSender() &&
                        AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null &&
                        !AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                    // nothing is done for message senders without automatic job control
                }
            }

            // The next job is loaded only when this is a continuous line with automatic job
            // control and the END_JOB message was marked processed. An IOException while marking
            // it leaves the flag false, so nothing is loaded.
            boolean processNextMessage = false;
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)) {
                if (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null &&
                        AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                    try {
                        messageService.updateProcessedMessageStatusProcessed(jobOrder,MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES);
                        log.info("endJobFunctionAutomatically LEVEL-13 processNextMessage is true workstationId {}", workstationId);
                        processNextMessage = true;
                    } catch (IOException e) {
                        log.error("endJobFunctionAutomatically updateProcessedMessageStatusProcessed Error {}", e.getMessage(), e);
                    }
                }
            }

            // Reset job values & forms
            resetJobValues(
                    jobOrder,
                    workstationId,
                    AppContext.getInstance().getMainFrame().getChangeFormEventListener()
            );

            // Runs after resetJobValues, which has already fired the BACK form change.
            refreshOperationSelectionForm();

            // ----------------------------------------
            // STEP 7.d Update WorkStation Status
            // ----------------------------------------
            jobOrder.setProductionState(WorkStationStateEnum.WAITING_FOR_JOB);
            // Local states are set first. The workstation is then written as WAITING_FOR_JOB both
            // as its current state and as a machine status change.
            jobOrder.setMachineState(MachineStateEnum.StandBy);

            WorkstationDao.getInstance().updateWorkStationState(workstationId,
                    WorkStationStateEnum.WAITING_FOR_JOB, "endJobFunction LEVEL-10");
            WorkstationDao.getInstance().pushToMachineStatusChangeToDb(workstationId,
                    appData.getPanelId(), WorkStationStateEnum.WAITING_FOR_JOB);
            log.info("endJobFunctionAutomatically LEVEL-14 completed workstationId {}", workstationId);

            // The next pending job is loaded last, after the workstation has been set to waiting.
            if (processNextMessage) {
                log.info("endJobFunctionAutomatically LEVEL-15 processNextMessage is true workstationId {}", workstationId);
                loadNextPendingJob(workstationId, plantDetail);
            }
            // Success is set only after every step above completes without throwing.
            success = true;
             log.info("endJobByMqtt | LEVEL-18 | Job end success");

        } catch (Exception e) {
            // Error path: the job and workstation go back to PRODUCTION, and for auto-controlled
            // continuous lines the END_JOB message status is reverted. Failures inside this
            // recovery are only logged, and the error dialog is still shown.
            log.error("endJobByMqtt ERROR {}", e.getMessage(), e);
            try {
                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);

                WorkstationDao.getInstance().updateWorkStationState(workstationId,
                        WorkStationStateEnum.PRODUCTION, "endJobByMqtt-ERROR");
                log.info("check CONTINUES_LINE={}",jobOrder.getProductionType());
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)) {
                    if (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null &&
                            AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {

                        messageService.revertProcessedMessageStatus(jobOrder.getJobOrderOperationId(), MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES,workstationId);
                    }
                }
            }catch (Exception e1) {
                log.error("endJobByMqtt ERROR catch {}", e1.getMessage());
            }
            // Exceptions without a message fall back to toString, so the dialog is never blank.
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            MessageDialogs.showTimedReport(null, msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        } finally {
            try {
                // Exceptions here, such as a workstation missing from the map, are swallowed so
                // that markReady and the timing log still run.
                AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(false);
            } catch (Exception e) {
            }
            WebSocketDataManager.getInstance().markReady();
            log.info("endJobByMqtt | LEVEL-F | Finished | elapsedMs=" + (System.currentTimeMillis() - start));
        }

        return success;
    }


    /**
     * Refreshes the operation selection form through its locale-change handler. It is skipped when
     * the main frame or the form is missing.
     */
    private void refreshOperationSelectionForm() {
        if (appData.getMainFrame() != null && appData.getMainFrame().operationSelectionForm != null) {
            appData.getMainFrame().operationSelectionForm.onLocaleChanged();
        }
    }

    /**
     * Empties both shared stream collections held in AppContext.
     */
    private static void clearStreamData(Integer workstationId) {
        AppContext.iiotStreamData.clear();
        AppContext.iprotocolStreamData.clear();
    }

    /**
     * Clears everything tied to the ended job, in this order: flush and clear scrap or rework
     * data, empty the stream buffers, release IO channels, clear employee channels, reset the
     * counter, maybe show the success dialog, clear replacement labels, reset the job order, then
     * ask the form listener to go BACK.
     */
    private void resetJobValues(JobOrder jobOrder, int workstationId, ChangeFormEventListener changeFormEventListener) {
        log.info("endJobFunction resetJobValues LEVEL-1 jobOrderOperationId {}, workstationId {}",
                jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
        // A failure to process pending scrap or rework data is logged and the reset continues.
        try {
            ScrapReworkService.getInstance().processAllScrapReworkData();
        } catch (IOException e) {
            log.error("endJobFunction resetJobValues LEVEL-2 oneTimeProcessAllJobScrapReworkDataBeforeClosingJob ERROR {}", e.getMessage(), e);
        }
        ScrapReworkService.getInstance().clearJobData(jobOrder.getJobOrderId());
        clearStreamData(workstationId);

        // In pure manual mode only the HSC channels held by the job's employees are cleared.
        // Otherwise the whole workstation's channels are cleared and the workstation is
        // unregistered from the IO device.
        if (appData.isPureManuelMode()) {
            if (!jobOrder.getMyWorkingEmployees().isEmpty()) {
                List<HSCEnum> list = jobOrder.getMyWorkingEmployees().stream().map(PanelEmployeeDto::getHscChannel)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                DeviceListener.getIODevice().clearHscChannels(list);
            }
        } else {
            DeviceListener.getIODevice().clearWorkStationChannels(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
            DeviceListener.getIODevice().unregisterWorkStation(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
        }

        // Employee channel assignments are removed after the device has released those channels.
        if (jobOrder.getMyWorkingEmployees() != null && !jobOrder.getMyWorkingEmployees().isEmpty()) {
            jobOrder.getMyWorkingEmployees().forEach(item -> item.setHscChannel(null));
        }

        // The counter is reset only for workstations known to the panel list.
        if (AppContext.panelWorkStationList.containsKey(workstationId)) {
            WorkStationCounter.resetCounter(workstationId);
        }


        // The success dialog is shown unless the workstation's configuration asks to skip it. It
        // is also shown when the workstation key is not in the panel list.
        if ( !AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getWorkStationKey(jobOrder))
                || !AppContext.panelWorkStationList.get(AppContext.getInstance().getWorkStationKey(jobOrder)).getSkipEndJobSaveSuccessfulModal() ) {
            log.info("endJobFunction resetJobValues LEVEL-3 jobOrderOperationId {}, workstationId {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            // invokeLater shows the dialog on the Swing event thread, so this method does not wait
            // for it.
            SwingUtilities.invokeLater(() -> MessageDialogs.showTimedReport((Component) null, dialogMessage, JOptionPane.INFORMATION_MESSAGE, null));
        }

        AppContext.labelListToBeReplacedMap.clear();
        // The reset comes after every read of the job order in this method. Callers must finish
        // reading job data before calling resetJobValues.
        jobOrder.reset();
        log.info("endJobFunction resetJobValues LEVEL-4 dataStreamQueue size:{}", AppContext.iiotStreamData.size());
        log.info("endJobFunction resetJobValues LEVEL-5  workstationId {}", workstationId);
        // The BACK navigation happens only when a listener is supplied.
        if (changeFormEventListener != null) {
            ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
            changeFormEventListener.onChangeForm(changeFormEvent);

        }
        log.info("endJobFunction resetJobValues LEVEL-6  workstationId {}", workstationId);

    }

    /**
     * Asks for a pending load-job message for the workstation. When one exists, its target
     * operation is loaded on its target workstation through JobOrderEndService. With no pending
     * message, nothing happens.
     */
    public void loadNextPendingJob(int workstationId, PlantDto  plantDetail) throws IOException {
        ResponseMessageAuditLogDto response = messageService.findPendingLoadJobMessage(workstationId);
        if (response != null) {
            log.info("MessageAuditLogWebService checkLastMessageForLoadJobAutomatically checkPendingMessagesForLoadJobAutomatically LEVEL-2 workstationId {}, response {}", workstationId, response);
            JobOrderEndService.getInstance()
                    .loadJobAutomatically(response.getTargetWorkstationId(),  response.getTargetJobOrderOperationId(), null, plantDetail, true, false);
        }
    }

    /**
     * Computes end-of-job performance, first for the job as a whole and then for each working
     * employee with no extra duration. Both run in end-job mode, so their values are stored
     * through applyPerformanceEvent.
     */
    public void updateEndJobPerformance(JobOrder jobOrder, int workStationId) {

        updatePerformance(jobOrder, jobOrder.getJobOrderCurrentDuration(), true, workStationId);

        if (!jobOrder.getMyWorkingEmployees().isEmpty()) {
            for (PanelEmployeeDto employeeDto : jobOrder.getMyWorkingEmployees()) {
                updateEmployeePerformance(0, employeeDto, jobOrder, true);
            }
        }

    }

    /**
     * Updates one employee's on-schedule rate, work duration and remaining times for the job. In
     * end-job mode, the rate and duration are stored through applyPerformanceEvent, which caps the
     * rate at 1.5. Otherwise they are set directly.
     */
    private void updateEmployeePerformance(long plusDuration, PanelEmployeeDto employeeDto, JobOrder jb, boolean isEndJob) {

        log.trace("EMPLOYEE_PERFORMANCE-STEP1 plusDuration {}, employeeDto {}", plusDuration, employeeDto);
        // Both SETUP and SETUP_OVERTIME count as setup, and no rate is computed during setup.
        boolean productionSetup = jb.getProductionState() == WorkStationStateEnum.SETUP
                || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME;
        // Returns before changing the employee when the job is not loaded, has no start time, or
        // the employee is null.
        if (!jb.isLoaded() || jb.getJobStartTime() == null || employeeDto == null) {
            return;
        }

        log.trace("EMPLOYEE_PERFORMANCE-STEP2 plusDuration {}, jb.getJobStartTime()  {}", plusDuration, jb.getJobStartTime());
        // The employee's work duration is extended by plusDuration. It is 0 when called from
        // updateEndJobPerformance.
        long personDuration = employeeDto.getWorkDuration() + plusDuration;
        log.trace("EMPLOYEE_PERFORMANCE-STEP3 plusDuration {}, personDuration  {}", plusDuration, personDuration);
        // A rate is computed only outside setup, and only once the employee has worked longer than
        // one cycle or has produced a cycle. Otherwise the employee is treated as on schedule with
        // 1.
        if (!productionSetup
                && (personDuration > jb.getSingleCycleDuration() || employeeDto.getCycleQuantity() > 0)) {
            long plannedDuration = jb.getJobOrderOperationDetailDto().getSingleTotalDuration();
            log.trace("EMPLOYEE_PERFORMANCE-STEP4 plusDuration {}, personDuration  {},plannedDuration {}, getPlannedCycleQuantity {}, getProducedCycleQuantity {}",
                    plusDuration, personDuration, plannedDuration, jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity(), jb.getProducedCycleQuantity());
            double rate;
            // Any zero among worked time, planned cycles and produced cycles gives a rate of 0,
            // which avoids dividing by a zero estimate.
            if (personDuration == 0
                    || jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() == 0
                    || jb.getProducedCycleQuantity() == 0) {
                rate = 0d;
                employeeDto.setOnSchedule(rate);
            } else {
                // Setup cycles are credited at the operation's single duration. For example, 2
                // setup cycles at 30 adds 60 to the worked time.
                long setupCycleDuration = employeeDto.getSetupCycleQuantity() * jb.getJobOrderOperationDetailDto().
                    getSingleDuration();
                // Example: 100 planned cycles, a planned total duration of 10000, 2000 worked and
                // no setup credit give an estimate of 20 cycles. 18 produced cycles then give a
                // rate of 0.9.
                double estimatedCount = (double) jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity()
                        * (personDuration + setupCycleDuration) / plannedDuration;
                rate = employeeDto.getCycleQuantity() / estimatedCount;

                if (isEndJob) {
                    applyPerformanceEvent(jb, employeeDto, 0, rate, null, JobOrderEvent.EMPLOYEE_JOB_ON_SCHEDULE);
                }else {
                    employeeDto.setOnSchedule(rate);
                }

                log.trace("EMPLOYEE_PERFORMANCE-STEP5 plusDuration {}, personDuration  {},plannedDuration {}, setupCycleDuration {}, estimatedCount {}, rate {}",
                        plusDuration, personDuration, plannedDuration, setupCycleDuration, estimatedCount, rate);
            }
        } else {
            employeeDto.setOnSchedule(1);
            log.trace("EMPLOYEE_PERFORMANCE-STEP6 plusDuration {}, personDuration  {} ", plusDuration, personDuration);
        }

        // At job end the work duration goes through applyPerformanceEvent together with the
        // average actual cycle time. Otherwise it is stored directly.
        if (isEndJob) {
            Long averageActualCycleTime = calculateAverageActualCycleTime(jb);
            applyPerformanceEvent(jb, employeeDto, personDuration, 0, averageActualCycleTime, JobOrderEvent.EMPLOYEE_JOB_ORDER_WORKING_DURATION);
        }else {
            employeeDto.setWorkDuration(personDuration);
        }

        // The remaining planned duration stays 0 when the employee has no planned duration.
        long remainingDuration = 0;
        if (employeeDto.getPlannedDuration() > 0) {
            remainingDuration = employeeDto.getPlannedDuration() - personDuration;
        }
        // The time until (cycles + 1) cycle durations will have passed. Example: 3 cycles of 60
        // with 200 worked gives 40. The value is negative when the employee is behind.
        long remainingCycle = employeeDto.getCycleQuantity() * jb.getSingleCycleDuration()
                + jb.getSingleCycleDuration() - personDuration;
        employeeDto.setRemainingDuration(remainingDuration);
        employeeDto.setRemainingCycleDuration(remainingCycle);

        // The job's employee rate is taken from this employee, so after a loop it reflects the
        // last employee processed.
        jb.setEmployeeOnSchedule(employeeDto.getOnSchedule());

        log.trace("EMPLOYEE_PERFORMANCE-STEP7 plusDuration {}, personDuration  {}, remainingDuration {}, remainingCycle {}, getOnSchedule {} ",
                plusDuration, personDuration, remainingDuration, remainingCycle, employeeDto.getOnSchedule());
    }

    /**
     * Looks up the average actual cycle time for the job's workstation and
     * its first produced stock.
     *
     * @param jb JobOrder instance
     * @return Average actual cycle time
     */
    private Long calculateAverageActualCycleTime(JobOrder jb) {
        // Both ids default to 0 when the operation detail, the workstation or the produced stock
        // list is missing.
        Integer workstationId = 0;
        int stockId = 0;
        if(jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderOperationDetailDto().getWorkStation()!= null && jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId() != null) {
            workstationId = jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        }
        if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null &&
                !jb.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
            // Only the first produced stock is used for the lookup.
            stockId = jb.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId();
        }
        return CycleStatisticsService.getInstance().findAverageActualCycleTime(workstationId, stockId);
    }

    /**
     * Computes the job's on-schedule rate and stores its current duration. A rate is produced only
     * outside SETUP, and only once the job has run longer than its tolerance or has produced a
     * cycle. SETUP_OVERTIME is not treated as setup here.
     */
    private void updatePerformance(JobOrder jb, long currentDuration, boolean isEndJob, int workStationId) {

        log.trace("PERFORMANCE-NORMAL_MODE_1-STEP1 getJobOrderOperationId {}, currentDuration {}", jb.getJobOrderOperationId(), currentDuration);
        long plannedDuration = jb.getJobOrderOperationDetailDto().getSingleTotalDuration();
        boolean productionSetup = jb.getProductionState() == WorkStationStateEnum.SETUP;
        // The tolerance is one cycle plus the setup time, with setup capped at the expected setup.
        // Example: cycle 60, setup 500, expected 300 gives 360. With setup 200 it gives 260.
        long timeToTolarate = jb.getSingleCycleDuration();

        log.trace("PERFORMANCE-NORMAL_MODE_1-STEP2 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {}",
                jb.getJobOrderOperationId(), currentDuration, plannedDuration, productionSetup);

        if (jb.getSetupDuration() > 0) {
            if (jb.getSetupDuration() > jb.getExpectedSetupDuration()) {
                timeToTolarate += jb.getExpectedSetupDuration();
            } else {
                timeToTolarate += jb.getSetupDuration();
            }
        }

        log.trace("PERFORMANCE-NORMAL_MODE_1-STEP3 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {}",
                jb.getJobOrderOperationId(), currentDuration, plannedDuration, productionSetup, timeToTolarate);
        double rate;
        // Before the tolerance is passed with nothing produced, the job counts as on schedule (1).
        if (!productionSetup
                && (currentDuration > timeToTolarate || jb.getProducedCycleQuantity() > 0)) {
            if (currentDuration == 0
                    || jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() == 0
                    || jb.getProducedCycleQuantity() == 0) {
                rate = 0d;
                jb.setJobOnSchedule(rate);
            } else {
                // Setup cycles are credited at the cycle duration minus the time actually spent in
                // setup, and never below zero.
                long setupCycleDuration = jb.getSetupCycleQuantity() * jb.getSingleCycleDuration() - jb.
                        getSetupDuration();
                if (setupCycleDuration < 0) {
                    setupCycleDuration = 0;
                }
                // Example: 200 planned cycles over a planned duration of 20000, 5000 elapsed and
                // no setup credit give an estimate of 50. 45 produced cycles then give 0.9.
                double estimatedCount = (double) (jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity()
                        * (currentDuration + setupCycleDuration)) / plannedDuration;
                rate = jb.getProducedCycleQuantity() / estimatedCount;

                if (isEndJob) {
                    applyPerformanceEvent(jb, null, 0, rate, null, JobOrderEvent.JOB_ORDER_ON_SCHEDULE);
                }else {
                    jb.setJobOnSchedule(rate);
                }
                log.trace("PERFORMANCE-NORMAL_MODE_1-STEP4 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {}, setupCycleDuration {}, estimatedCount {}, rate {}",
                        jb.getJobOrderOperationId(), currentDuration, plannedDuration, productionSetup, timeToTolarate, setupCycleDuration, estimatedCount, rate);
                // A sensor value above -1 replaces the computed rate. The same override is also
                // applied inside applyPerformanceEvent in end-job mode.
                double powerConsumptionSensorValue = EquipmentManager.getInstance().getPowerConsumptionSensorValue(workStationId);
                if (powerConsumptionSensorValue > -1) {
                    jb.setJobOnSchedule(powerConsumptionSensorValue);
                }
            }
        } else {
            jb.setJobOnSchedule(1);
            log.trace("PERFORMANCE-NORMAL_MODE_1-STEP5 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {} ",
                    jb.getJobOrderOperationId(), currentDuration, plannedDuration, productionSetup, timeToTolarate);
        }

        // At job end the current duration goes through applyPerformanceEvent. Otherwise it is set
        // directly.
        if (isEndJob) {
            Long averageActualCycleTime = calculateAverageActualCycleTime(jb);
            applyPerformanceEvent(jb, null, currentDuration, 0, averageActualCycleTime, JobOrderEvent.JOB_ORDER_CURRENT_DURATION);
        }else {
            jb.setJobOrderCurrentDuration(currentDuration);
        }

        log.trace("PERFORMANCE-NORMAL_MODE_1-STEP6 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {} ",
                jb.getJobOrderOperationId(), currentDuration, plannedDuration, productionSetup, timeToTolarate);
    }

    /**
     * Waits one second and then pushes the completed operation, by reference id and plant, to the
     * ERP. An IOException is logged and shown in an error dialog prefixed with the log info. An
     * interruption prints its stack trace and skips the push.
     */
    public void confirmErpWorkorder(String jobOrderOperationRefId, int plantId) throws
            Exception {
        String logInfo = AppContext.getInstance().getLogInfo();
        try {
            Thread.sleep(1000);
            PalletWebService
                    .getInstance().pushCompletedJobToErp(jobOrderOperationRefId,plantId);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(PalletListForm.class.getName()).log(Level.SEVERE, null, ex);
            MessageDialogs.showMessage(null, logInfo + ex.getMessage(),JOptionPane.ERROR_MESSAGE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // =================================== PRIVATE METHODS =====================================

    /**
     * Applies performance‑related updates to the JobOrder depending on the event.
     *
     * @param jobOrder              the job order being processed
     * @param employeeDto           the associated employee (may be null for non‑employee events)
     * @param currentDuration       the job's total current duration
     * @param rate                  cycle efficiency rate
     * @param averageActualCycleTime calculated actual cycle time (only for certain events)
     * @param event                 event type describing which performance values to update
     */
    private void applyPerformanceEvent(JobOrder jobOrder,
                                       PanelEmployeeDto employeeDto,
                                       long currentDuration,
                                       double rate,
                                       Long averageActualCycleTime,
                                       JobOrderEvent event) {

        // Each event writes exactly one value. The employee events need a non-null employee, and
        // the job events ignore it.
        switch (event) {

            case JOB_ORDER_CURRENT_DURATION:
                // Updates total job current duration
                jobOrder.setJobOrderCurrentDuration(currentDuration);
                break;

            case EMPLOYEE_JOB_ORDER_WORKING_DURATION:
                // Updates employee work duration
                employeeDto.setWorkDuration(currentDuration);
                break;

            case JOB_ORDER_ON_SCHEDULE:
                // Rates above 1.5 are stored as 1.5, without checking the power sensor.
                if (rate > 1.5) {
                    jobOrder.setJobOnSchedule(1.5);
                } else if (jobOrder.isLoaded()) {
                    int workstationId = appData.getWorkstationId();
                    // For a loaded job whose workstation is known, a sensor value above -1 takes
                    // priority over the rate. A loaded job without workstation details throws
                    // instead, and in endJobByMqtt that exception reaches the error path.
                    if (jobOrder.isLoaded() && jobOrder.getJobOrderOperationDetailDto() != null &&
                            jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
                        workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                        double powerConsumptionSensorValue = EquipmentManager.getInstance().getPowerConsumptionSensorValue(workstationId);
                        if (powerConsumptionSensorValue > -1) {
                            jobOrder.setJobOnSchedule(powerConsumptionSensorValue);
                        }else {
                            jobOrder.setJobOnSchedule(rate);
                        }
                    }else {
                        log.error("endJobFunctionAutomatically jobOrder is not loaded");
                        throw new RuntimeException("endJobFunctionAutomatically jobOrder is not loaded");
                    }
                } else {
                    // A job that is not loaded stores the rate as given.
                    jobOrder.setJobOnSchedule(rate);
                }
                break;

            case EMPLOYEE_JOB_ON_SCHEDULE:
                // Updates employee cycle efficiency rate
                if (rate > 1.5) {
                    // Example: a rate of 1.8 is stored as 1.5, and 0.9 is kept.
                    employeeDto.setOnSchedule(1.5);
                }else {
                    employeeDto.setOnSchedule(rate);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a request whose stock count comes from the first produced stock's quantity. It
     * returns null for a null job order or when any exception occurs, which is logged. The
     * new-job-order flag is set only when the workstation is in the panel list.
     */
    private RequestEndJOb buildEndJobRequest(
            JobOrder jobOrder, int workstationId, int plannedQuantity, int operatorEnteredProductionQuantity) {
        RequestEndJOb requestEndJOb = null;

        List<RequestCreateStockTransferNotificationDetailDto> requestCreateStockTransferDetailList = new ArrayList<>();

        try {
            if (jobOrder == null) {
                return requestEndJOb;
            }

            // A null detail leaves the stock count map unset on the request.
            RequestCreateStockTransferNotificationDetailDto transferDetailDto
                    = buildStockTransferDetail(jobOrder);

            if (transferDetailDto != null) {
                requestCreateStockTransferDetailList.add(transferDetailDto);
            }
            // --- endJob request ---
            requestEndJOb = new RequestEndJOb();
            requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
            requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
            requestEndJOb.setPlannedQuantity(plannedQuantity);
            requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);
            if (AppContext.panelWorkStationList.containsKey(workstationId)) {
                requestEndJOb.setEndJobWithNewJobOrder(AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
            }
            // The list holds at most one entry, so toMap cannot meet a duplicate stock id.
            if (!requestCreateStockTransferDetailList.isEmpty()) {
                Map<Integer, Double> operatorEnteredStockCountMap = requestCreateStockTransferDetailList.stream()
                        .collect(Collectors.toMap(
                                RequestCreateStockTransferNotificationDetailDto::getStockId,
                                RequestCreateStockTransferNotificationDetailDto::getQuantity)
                        );

                requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            log.error("DassService endJobFunctionAutomatically endJobWithTransferSkipForm error {}", e.getMessage());

        }
        return requestEndJOb;
    }

    /**
     * Builds a transfer line for the first produced stock: its id and quantity, not defective,
     * sent from the panel's warehouse. The target warehouse and plant come from the production
     * order, and the base unit from the operation's first produce stock, each only when present.
     * It returns null for an empty list, a null first stock, or any exception.
     */
    private RequestCreateStockTransferNotificationDetailDto buildStockTransferDetail(
            JobOrder jobOrder) {
        JobOrderStock currentJobOrderStock = null;
        RequestCreateStockTransferNotificationDetailDto transferDetailDto = new RequestCreateStockTransferNotificationDetailDto();

        try {
            if (jobOrder == null || jobOrder.getStockToProduceList() == null || jobOrder.getStockToProduceList().isEmpty()) {
                return null;
            }
            currentJobOrderStock = jobOrder.getStockToProduceList().get(0);
            if (currentJobOrderStock == null) {
                return null;
            }

            // The item number is the operation id, not a stock number.
            transferDetailDto.setItemNo(jobOrder.getJobOrderOperationId());
            transferDetailDto.setWareHouseFromId(AppContext.getInstance().getWareHouseId());
            transferDetailDto.setStockId(currentJobOrderStock.getStockId());
            transferDetailDto.setQuantity(currentJobOrderStock.getQuantity());
            transferDetailDto.setDefected(false);
            if (jobOrder.getProductionOrderDetailDto() != null) {
                transferDetailDto.setWareHouseToId(jobOrder.getProductionOrderDetailDto().getWareHouseId());
                transferDetailDto.setPlantId(jobOrder.getProductionOrderDetailDto().getPlantId());
            }
            if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                    && !jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
                transferDetailDto.setBaseUnit(jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getUnit());
            }
            return transferDetailDto;
        } catch (Exception e) {
            log.error("DassService endJobFunctionAutomatically endJobWithTransferSkipForm getRequestCreateStockTransferNotificationDetailDto error {}", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Builds the request for jobs with pallets. With no pallets, each produced stock's quantity is
     * reported directly. With pallets, the end is blocked while a pallet is still filling or scrap
     * or rework was not sent, and a good-quantity shortfall needs the operator's consent. The
     * reported quantities come from what the pallets actually carried.
     */
    private RequestEndJOb buildEndJobRequestWithPallets(
            JobOrder jobOrder, int workstationId, int plannedQuantity, List<ResponsePalletDto> palletList,
            boolean skipForContinuesLine) throws Exception {

        log.info("endJobFunction endJObWithPallet LEVEL-4.2.1 jobOrderOperationId {}, workstationId {}",
                jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
        RequestEndJOb requestEndJOb = new RequestEndJOb();
        Map<Integer, Double> operatorEnteredStockCountMap = new HashMap<>();
        int operatorEnteredProductionQuantity = jobOrder.getProducedCycleQuantity();

        if (palletList != null && !palletList.isEmpty()) {
            log.info("endJobFunction endJObWithPallet LEVEL-4.2.3 jobOrderOperationId {}, workstationId {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            // A pallet counts as unfinished when it is in FILLING and has at least one log entry.
            // The check counts entries rather than summing quantities.
            Optional<ResponsePalletDto> notFinishedPallet = palletList.stream()
                    .filter(item -> item.getPalletPosition()
                            .equals(PalletPositionEnum.FILLING)
                            && item.getPalletLogList() != null && !item.getPalletLogList().isEmpty()
                            && item.getPalletLogList().stream()
                            .mapToDouble(ResponsePalletLogDto::getQuantity).count() > 0)
                    .findFirst();

            // The form switches to NEW_PALLET before the exception, so the operator is left on the
            // screen where the pallet can be sent.
            if (notFinishedPallet.isPresent()) {
                log.info("endJobFunction endJObWithPallet LEVEL-4.2.4 jobOrderOperationId {}, workstationId {}",
                        jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                ChangeFormEventListener palletFormListener = appData.getMainFrame() != null
                        ? appData.getMainFrame().getChangeFormEventListener() : null;
                if (palletFormListener != null) {
                    palletFormListener.onChangeForm(new ChangeFormEvent(this, FormType.NEW_PALLET));
                }
                String message = "Unfinished pallet found please first send pallet type "
                        + notFinishedPallet.get().getPalletType();
                throw new RuntimeException(message);
            }

            // Every produced stock has an entry in this map, so the lookups below return a total,
            // even if it is zero.
            Map<Integer, PalletTotalSentStockCountDto> palletTotalSentLastMap =
                    sumPalletQuantities(jobOrder, palletList);

            // Continuous-line callers can pass true to skip the checks and prompts.
            if (!skipForContinuesLine) {

                jobOrder.getStockToProduceList().forEach(material -> {
                    PalletTotalSentStockCountDto totalSent = palletTotalSentLastMap
                            .get(material.getStockId());
                    log.info("endJobFunction endJObWithPallet LEVEL-4.2.5 jobOrderOperationId {}, workstationId {}, material.getQuantity {}, totalSent.getLastTotalGoodQuantity {}",
                            jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, material.getQuantity(),
                            totalSent.getLastTotalGoodQuantity());
                    if (material.getQuantity() > totalSent.getLastTotalGoodQuantity()) {
                        String message1 = AppContext.getInstance().translate("end-job-with-pallet-1");
                        String message2 = String.format(message1, material.getStockName(),
                                (material.getQuantity() - totalSent.getLastTotalGoodQuantity()));
                        // Any answer other than NO_OPTION lets the end continue with the
                        // shortfall.
                        int value = (Integer) MessageDialogs.showYesNo(appData.getMainFrame(), message2,
                                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                        if (value == JOptionPane.NO_OPTION) {
                            throw new RuntimeException(" End job cancelled");
                        }
                    }
                    // Scrap and rework shortfalls are collected for one material and always abort
                    // the end, with no prompt. Example: 5 defects against 2 sent scrap gives a
                    // shortfall of 3.
                    String scrapReworkMessage = "";
                    if (material.getDefectQuantity() > totalSent.getLastTotalScrapQuantity()) {
                        scrapReworkMessage += "You didnt sent scrap material " + material.getStockName()
                                + " with count "
                                + (material.getDefectQuantity() - totalSent.getLastTotalScrapQuantity())
                                + " via pallet" + "\n";
                    }
                    if (material.getReworkQuantity() > totalSent.getLastTotalReworkQuantity()) {
                        scrapReworkMessage += "You didnt sent rework material " + material.getStockName()
                                + " with count "
                                + (material.getReworkQuantity() - totalSent.getLastTotalReworkQuantity())
                                + " via pallet" + "\n";
                    }

                    if (!Strings.isNullOrEmpty(scrapReworkMessage)) {
                        scrapReworkMessage += " You may send scrap/rework via pallet or cancel scrap/rework.";
                        throw new RuntimeException("End job Cancelled! \n" + scrapReworkMessage);
                    }
                });

            }

            // Only the first produced stock decides whether the production quantity is
            // recalculated.
            JobOrderStock firstMaterial = jobOrder.getStockToProduceList().get(0);
            PalletTotalSentStockCountDto palletSentMaterial = palletTotalSentLastMap
                    .get(firstMaterial.getStockId());

            log.info("endJobFunction endJObWithPallet LEVEL-4.2.6 jobOrderOperationId {}, workstationId {}, firstMaterial.getQuantity {}, palletSentMaterial.getLastTotalGoodQuantity {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, firstMaterial.getQuantity(),
                    palletSentMaterial.getLastTotalGoodQuantity());
            // When the pallets carried less good quantity than was produced, the quantity is
            // recalculated from pallet good plus rework and defects, scaled to cycles. Example: 80
            // good, 5 rework, 5 defect, 50 planned cycles, 200 needed gives 90 × 50 / 200 = 22.5,
            // so 22.
            if (palletSentMaterial.getLastTotalGoodQuantity() < firstMaterial.getQuantity()) {

                double totalQuantity = firstMaterial.getReworkQuantity() + firstMaterial.getDefectQuantity()
                        + palletSentMaterial.getLastTotalGoodQuantity();

                operatorEnteredProductionQuantity =
                        (int) (totalQuantity * jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity()
                                / firstMaterial.getNeededQuantity());

            }
            // The reported stock counts are the pallet-sent good quantities, including 0 for
            // stocks that had no pallet.
            for (Integer key : palletTotalSentLastMap.keySet()) {
                operatorEnteredStockCountMap.put(key, palletTotalSentLastMap.get(key).getLastTotalGoodQuantity());
            }
        } else {
            log.info("endJobFunction endJObWithPallet LEVEL-4.2.2 jobOrderOperationId {}, workstationId {}",
                    jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            // Without pallets, each stock's own quantity is reported and the production quantity
            // stays the job's cycle count.
            jobOrder.getStockToProduceList().forEach(item
                    -> operatorEnteredStockCountMap.put(item.getStockId(), item.getQuantity()));

        }
        requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
        requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);
        requestEndJOb.setPlannedQuantity(plannedQuantity);
        // This uses the workstation's panel entry without a containsKey check, unlike
        // buildEndJobRequest.
        requestEndJOb.setEndJobWithNewJobOrder(AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
        requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
        log.info("endJobFunction endJObWithPallet LEVEL-4.2.7 completed jobOrderOperationId {}, workstationId {}, requestEndJOb {}",
                jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, requestEndJOb);

        return requestEndJOb;

    }

    // ===== PRIVATE METHODS =====
    private Map<Integer, PalletTotalSentStockCountDto>
    sumPalletQuantities(JobOrder jobOrder, List<ResponsePalletDto> pallets) {
        // Starts every produced stock at zero good, rework and scrap, then adds each pallet's
        // three quantities to its stock's totals. Example: two pallets for stock A with 40 and 30
        // good and 0 and 2 rework give 70 good and 2 rework. Pallets for stocks that are not
        // produced are ignored.
        Map<Integer, PalletTotalSentStockCountDto> stockMap = new HashMap<>();

        for (JobOrderStock stock : jobOrder.getStockToProduceList()) {
            PalletTotalSentStockCountDto palletLast = new PalletTotalSentStockCountDto();
            palletLast.setLastTotalGoodQuantity(0d);
            palletLast.setLastTotalReworkQuantity(0d);
            palletLast.setLastTotalScrapQuantity(0d);
            stockMap.put(stock.getStockId(), palletLast);
        }

        for (ResponsePalletDto pallet : pallets) {
            PalletTotalSentStockCountDto palletLast =
                    stockMap.get(pallet.getStock().getStockId());
            if (palletLast != null) {
                palletLast.setLastTotalGoodQuantity(
                        palletLast.getLastTotalGoodQuantity() + pallet.getGoodQuantity());

                palletLast.setLastTotalReworkQuantity(
                        palletLast.getLastTotalReworkQuantity() + pallet.getReworkQuantity());

                palletLast.setLastTotalScrapQuantity(
                        palletLast.getLastTotalScrapQuantity() + pallet.getScrapQuantity());

            }
        }

        return stockMap;
    }
    /**
     * Tells other continuous-line job orders of the same production order to end. Targets are the
     * PROCESSING continuous-line jobs chosen by feed direction. Each gets a message addressed to
     * its first operation's workstation, sent through RabbitMessageSender and recorded with the
     * returned hash.
     */
    private void sendEndJobMessages(JobOrder jobOrder, JobOrderOperationDto jobOrderDetailDto, int workstationId) {

        log.info("endJobFunction sendRabbitMessageForEndJobs LEVEL-1 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}, feedDirection {}",
                jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, jobOrderDetailDto.getFeedDirection());
        List<ResponseJobOrderDto> prodOrderDetailJobOrderList = new ArrayList<>();
        // The job's own order number is looked up in the cached production order. If it is not
        // there, no messages are sent.
        String jobOrderOrderNo = jobOrder.getProductionOrderDetailDto()
                .getJobOrderList().stream()
                .filter(j -> j.getJobOrderId() == jobOrder.getJobOrderId())
                .map(ResponseJobOrderDto::getOrderNo)
                .findFirst()
                .orElse(null);

        if (jobOrderOrderNo == null) {
            return;
        }
        // The production order detail is reloaded for current statuses. A failed reload is logged
        // and the cached detail is used.
        try {
            jobOrder.setProductionOrderDetailDto(ProductionOrderService.getInstance().getProductionOrderDetail(jobOrder.getProdOrderId()));
        } catch (IOException e) {
            log.error("endJobFunction sendRabbitMessageForEndJobs LEVEL-1.5 getProductionOrderDetail error {}", e.getMessage());
            e.printStackTrace();
        }
        if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.FORWARD)) {
            // Order numbers are compared as strings, so the order is lexicographic. For example,
            // "10" sorts before "9". FORWARD picks the numbers before this job's number.
            prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList()
                    .stream()
                    .filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) < 0
                            && k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING)
                            && k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .collect(Collectors.toList());
            if (jobOrderDetailDto.getDividedQuantity() != null && jobOrderDetailDto.getDividedQuantity() > 0) {
                // With a divided quantity, FORWARD keeps only order numbers that are a prefix of
                // this job's number. For example, "12" is kept for "12-1".
                prodOrderDetailJobOrderList = prodOrderDetailJobOrderList.stream().filter(k -> jobOrderOrderNo.startsWith(k.getOrderNo())).collect(Collectors.toList());
            }
        } else if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BACKWARD)) {
            // BACKWARD picks PROCESSING continuous-line jobs whose number sorts after this job's
            // number.
            prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList()
                    .stream()
                    .filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) > 0
                            && k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING)
                            && k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .collect(Collectors.toList());
        } else if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BOTH)) {
            // BOTH picks every such job except one whose number equals this job's number.
            prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList()
                    .stream()
                    .filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) != 0
                            && k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING)
                            && k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .collect(Collectors.toList());
        }
        log.info("endJobFunction sendRabbitMessageForEndJobs LEVEL-2 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}, prodOrderDetailJobOrderList {}",
                jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, prodOrderDetailJobOrderList);
        if (!prodOrderDetailJobOrderList.isEmpty()) {
            for (ResponseJobOrderDto prodOrderDetailJobOrder : prodOrderDetailJobOrderList) {
                // The target workstation is the first operation's workstation on each chosen job
                // order.
                PanelCommunicationDto panelCommunicationDto = createEndJobMessage(prodOrderDetailJobOrder.getJobOrderOperations().get(0)
                        , prodOrderDetailJobOrder.getJobOrderOperations().get(0).getWorkStation().getWorkStationId());

                // The first produced stock's quantity is attached only when the sending
                // workstation has end-job target quantity enabled.
                if (jobOrder.getStockToProduceList() != null && !jobOrder.getStockToProduceList().isEmpty() &&
                        AppContext.panelWorkStationList.containsKey(workstationId) && AppContext.panelWorkStationList.get(workstationId).getEnableEndJobTargetQuantity() != null
                        && AppContext.panelWorkStationList.get(workstationId).getEnableEndJobTargetQuantity()) {
                    panelCommunicationDto.setQuantityForEndJobOrder(jobOrder.getStockToProduceList().get(0).getQuantity());
                    log.info("endJobFunction sendRabbitMessageForEndJobs LEVEL-3 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}, prodOrderDetailJobOrderList {}, QuantityForEndJobOrder {}",
                            jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, prodOrderDetailJobOrderList, panelCommunicationDto.getQuantityForEndJobOrder());

                }
                String msgHashId = RabbitMessageSender.getInstance()
                        .sendPanelCommunicationMessage(panelCommunicationDto);

                messageService.saveSentMessage(jobOrder,panelCommunicationDto, workstationId, msgHashId);
            }
        }
    }

    /**
     * Builds an END_JOB_FOR_CONTINUES_LINES message for the operation. The target workstation
     * comes from the operation itself, and the timestamp is the current time in epoch
     * milliseconds.
     */
    private PanelCommunicationDto createEndJobMessage(JobOrderOperationDto jobOrderOperation, int workstationId) {
        log.info("endJobFunction sendRabbitMessageForEndJobs LEVEL-1 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}",
                jobOrderOperation.getJobOrderOperationId(), workstationId);
        PanelCommunicationDto panelCommunicationDto = new PanelCommunicationDto();
        panelCommunicationDto.setTargetWorkstation(jobOrderOperation.getWorkStation().getWorkStationId());
        panelCommunicationDto.setJobOrderOperationId(jobOrderOperation.getJobOrderOperationId());
        panelCommunicationDto.setJobOrderId(jobOrderOperation.getJobOrderId());
        panelCommunicationDto.setMessageType(PanelCommunicationMessageType.END_JOB_FOR_CONTINUES_LINES);
        panelCommunicationDto.setTimestamp(new Date().getTime());
        return panelCommunicationDto;
    }

    /**
     * Returns true, blocking the end, only when the plant requires the check and the previous
     * job's extra quantity for the production order is above 10. A warning is shown first. Its
     * yes/no answer does not change the result.
     */
    private boolean exceedsExtraQuantityLimit(JobOrder jobOrder, PlantDto plantDetail) {
        if (plantDetail.getControlPreviousJobExtraQuantityBeforeEndJob() != null &&
                plantDetail.getControlPreviousJobExtraQuantityBeforeEndJob()) {
            double result = extraQuantityService.getPreviousJobExtraQuantity(jobOrder.getProdOrderId());
            if (result > 10) {
                MessageDialogs.showYesNo(null, "YOU DONT HAVE PERMISSION TO END JOB! EXCEED QUANTITY",
                        JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                return true;
            }
        }
        return false;
    }


}
