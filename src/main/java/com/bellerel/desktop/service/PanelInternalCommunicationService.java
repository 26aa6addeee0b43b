/*
 * Reacts to panel communication messages: loading a job order operation, ending setup and jobs,
 * logging employees in and out, applying general settings and starting or ending manual stops, and
 * it sends load, end-setup and end-job messages on to child workstations. Handlers share state
 * through the AppContext singleton, the JobOrderRegistry and the JobOrder objects it returns,
 * which are reset and refilled in place. loadJobForOperation, loadJobFromErp and loadJobOperation
 * consume the WebSocketDataManager ready flag at entry, mark it ready in a finally block, and end
 * a loaded JobOrder through endJob before refilling it. Most handlers catch and log their own
 * errors; endJob rethrows instead.
 */
package com.bellerel.desktop.service;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.domain.NotificationMessageDto;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.generalSetting.item.ResponseGeneralSettingItemDto;
import com.bellerel.dto.generalSetting.value.ResponseGeneralSettingItemValueDto;
import com.bellerel.dto.joborder.RequestLoadJobDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.panel.RequestLogOutDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.panel.communication.PanelCommunicationMessageType;
import com.bellerel.dto.panel.joborder.RequestPanelUpdateJobOrderDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.prodorder.ResponseProductOrderDetailDto;
import com.bellerel.dto.workstationoperator.RequestEndJOb;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.enums.notification.AlertMessageTypeEnum;
import com.bellerel.enums.notification.MailTemplateKeyEnum;
import com.google.gson.Gson;
import com.rabbitmq.client.AMQP;

import java.awt.Component;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelInternalCommunicationService {

    Logger log = LoggerFactory.getLogger(PanelInternalCommunicationService.class);
    /**
     * Fetched once when the singleton is built; job loading, login checks, shift data and the
     * employee list mostly go through this reference, though logOutEmployee and several handlers
     * also call AppContext.getInstance() directly.
     */
    AppContext workstationContext = AppContext.getInstance();
    /**
     * Despite the type name, this is the client for the job order calls made here: getJobOrder,
     * getJobOrderOperation, loadJob, updateJobOrders and endJob all go through it.
     */
    EndJobApiService jobOrderService = EndJobApiService.getInstance();
    ProductionOrderService productionOrderService = ProductionOrderService.getInstance();
    /**
     * Used only for initializeJobOrderOperationForLoad, the last step of loadJobForOperation,
     * loadJobFromErp and loadJobOperation after the JobOrder has been reset and filled.
     */
    JobOrderEndService2 loadJobService = JobOrderEndService2.getInstance();
    GeneralSettingService generalSettingService = GeneralSettingService.getInstance();
    /**
     * Obtained from JobOrderEndService.getInstance(), which several methods also call directly;
     * through this field the service fills JobOrder data, attaches employees, refreshes good
     * quantity, resets job values and refreshes the operation selection.
     */
    JobOrderEndService workstationJobService = JobOrderEndService.getInstance();
    EmployeeStateService employeeStateService = EmployeeStateService.getInstance();
    private static PanelInternalCommunicationService instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls; the
     * field initializers above run at that creation, so each dependency is fetched then.
     */
    public static PanelInternalCommunicationService getInstance() {
        if (instance == null) {
            instance = new PanelInternalCommunicationService();
        }
        return instance;
    }

    /**
     * Entry for a load-job panel message. In manual counting mode each registered operation gets
     * its own load attempt, and because loadJobForOperation catches its own exceptions a failure
     * on one operation still lets the loop go on to the next. Otherwise only the context's
     * getJobOrder1 job order is loaded.
     */
    public void loadJob2(PanelCommunicationDto messageDto, AMQP.BasicProperties properties) {
        if(workstationContext.isManuelCountingMode()){
            // In manual counting mode, load the job for every operation
            List<JobOrder> jobOrderList = JobOrderRegistry.getInstance().getOperations();
            for (JobOrder jb :jobOrderList)  {
                loadJobForOperation(messageDto,jb);
            }
        }else{
            JobOrder jobOrder = workstationContext.getJobOrder1();
            loadJobForOperation(messageDto,jobOrder);
        }
    }

    private void loadJobForOperation(PanelCommunicationDto messageDto, JobOrder jobOrder){
        try {
            // Paired with markReady in the finally block; both early returns below exit through
            // that finally, so the ready flag is restored on every path out of the try.
            WebSocketDataManager.getInstance().consumeReadyFlag();
            log.info("LEVEL-1 loadJob systemSettings {} messageDto {}", workstationContext.toString(), messageDto);
            log.info("LEVEL-2 jobOrderData {}", jobOrder.toString());
            // check if any employee is logged in
            boolean employeeIsLoggedIn = workstationContext.getEmployeeList() != null && !workstationContext.getEmployeeList().isEmpty();
            // Loading is refused only when the load-without-login setting is off and the context
            // has no logged-in employee. For example, with the setting off and an empty list,
            // EMPLOYEE_NOT_LOGGED_IN is thrown, the catch below resets the JobOrder and the dialog
            // shows that text.
            if (!workstationContext.getDcdSettings().isLoadJobWithoutLoginEnabled() && !employeeIsLoggedIn) {
                throw new RuntimeException("EMPLOYEE_NOT_LOGGED_IN");
            }
            // Fetch production order details based on production order ID from the message
            ResponseProductOrderDetailDto prodOrderDetailDto;
            try {
                prodOrderDetailDto = productionOrderService.getProductionOrderDetail(messageDto.getProdOrderId());
            } catch (Exception e) {
                // Unlike the other failures in this method, a missing production order detail only
                // logs and returns: the current JobOrder is neither reset nor ended and no dialog
                // appears, though the finally still marks ready.
                log.error("loadJob error couldnt receive job order Detail {}", e.getMessage());
                return;
            }
            // Fetch job order details based on job order ID from the message
            ResponseJobOrderDto jobOrderDetailDto = jobOrderService.getJobOrder(messageDto.getJobOrderId());
            // A null job order goes to the catch below as JOBORDER_NOT_FOUND, which resets the
            // current JobOrder and shows that code in the error dialog.
            if (jobOrderDetailDto == null) {
                throw new RuntimeException("JOBORDER_NOT_FOUND");
            }
            // get the specific operation assigned to current workstation
            JobOrderOperationDto jobOrderOperationDto = jobOrderDetailDto.getJobOrderOperations().stream().filter(item -> item.getWorkStationId() == messageDto.getTargetWorkstation()).min(Comparator.comparing(JobOrderOperationDto::getOperationOrder)).orElse(null);
            if (jobOrderOperationDto == null) {
                throw new RuntimeException("JOBORDER_NOT_FOUND");
            }
            // skip if this operation is already loaded
            if (jobOrder.getJobOrderOperationId() == jobOrderOperationDto.getJobOrderOperationId()) {
                log.warn("Job order Operation {} is already loaded", jobOrderOperationDto.getJobOrderOperationId());
                return;
            }
            // The old job is ended before the reset so endJob can still read its stocks,
            // quantities and operation detail. If endJob throws, the exception lands in this
            // method's catch, which resets the JobOrder and shows the failure instead of loading
            // the new operation.
            if (jobOrder.isLoaded()) {
                // End the job properly if it's already loaded
                this.endJob(jobOrder);
            }
            //Reset job order data
            jobOrder.reset();
            jobOrderDetailDto.setProdOrder(prodOrderDetailDto);
            //assign specific operation assigned to this workstation info to joborderdata
            jobOrder.setJobOrderOperationDetailDto(jobOrderOperationDto);
            //assign  production order
            jobOrder.setProductionOrderDetailDto(prodOrderDetailDto);
            //assigning values to jobOrderData from operationDto
            workstationJobService.initJobOrderData(jobOrder, jobOrderOperationDto);
            //assign employees to the loaded job
            workstationJobService.setEmployeeToJob(jobOrder);
            log.info("LEVEL-3 StockToUseList {} StockToProduceList {}", jobOrder.getStockToUseList(), jobOrder.getStockToProduceList());

            log.info("PatSettings {}", workstationContext.getDcdSettings().toString());
            log.info("LEVEL-4 systemSettings {}", workstationContext.toString());
            // Aligns the IO device counter with the quantity already recorded for the operation:
            // zero resets the device count, any other value seeds it, so a produced cycle quantity
            // of 40 makes the device continue from 40. refreshOperationCount then runs in both
            // cases.
            if (jobOrder.getProducedCycleQuantity() == 0) {
                DeviceListener.getIODevice().resetOperationCount();
            } else {
                DeviceListener.getIODevice().setIODeviceOperationCount(jobOrder.getProducedCycleQuantity());
            }
            DeviceListener.getIODevice().refreshOperationCount();
            log.info("LEVEL-5");
            // The message timestamp is epoch milliseconds and becomes the operation start time.
            // The load is initialised with 0 as the starting quantity here, whereas loadJobFromErp
            // and loadJobOperation pass the JobOrder's current produced cycle quantity.
            Date startDate = new Date(messageDto.getTimestamp());
            loadJobService.initializeJobOrderOperationForLoad(jobOrder, 0, startDate, messageDto.isSetup());
            log.info("LEVEL-6");
            // The setup flag from the message decides the starting state; a job loaded in SETUP
            // moves to PRODUCTION later through endSetupForOperation.
            if (messageDto.isSetup()) {
                jobOrder.setProductionState(WorkStationStateEnum.SETUP);
            } else {
                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
            }
        } catch (Exception e) {
            // Any exception outside the production order fetch ends up here, including endJob
            // failures and the thrown error codes. The JobOrder is reset so no half-initialised
            // job remains, and an exception without a message, such as a NullPointerException,
            // shows its toString in the dialog.
            log.error("Exception {}", e);
            //if an exception occured, clean the jobOrderData
            jobOrder.reset();
            log.info("LEVEL-7 jobOrderData {}", jobOrder.toString());
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            //show exception message
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        } finally {
            WebSocketDataManager.getInstance().markReady();
        }
    }



    /**
     * Entry for an end-setup panel message, dispatched like loadJob2: every registered operation
     * in manual counting mode, otherwise only getJobOrder1. Each per-operation call handles its
     * own exceptions, so one failure does not stop the loop.
     */
    public void endSetup(PanelCommunicationDto messageDto, AMQP.BasicProperties properties) {
        if(workstationContext.isManuelCountingMode()){
            // In manual counting mode, end the setup for every operation
            List<JobOrder> jobOrderList = JobOrderRegistry.getInstance().getOperations();
            for (JobOrder jb :jobOrderList)  {
                endSetupForOperation(messageDto,jb);
            }
        }else{
            JobOrder jobOrder = workstationContext.getJobOrder1();
            endSetupForOperation(messageDto,jobOrder);
        }
    }

    private void endSetupForOperation(PanelCommunicationDto messageDto, JobOrder jobOrder){
        // store old state
        WorkStationStateEnum oldState = jobOrder.getProductionState();
        try {
            log.info("LEVEL-1 endSetup systemSettings {} messageDto {}", workstationContext.toString(), messageDto.toString());
            // check if job is loaded
            if (!jobOrder.isLoaded()) {
                log.info("LEVEL-1.1 Job is not Loaded");
                return;
            }
            log.info("LEVEL-2 jobOrderData {}", jobOrder.toString());
            //finish employee states of the setup
            employeeStateService.finishEmployeeStates(jobOrder);
            log.info(" finish stop end setup");
            StopCauseService.getInstance().finishStopCause(jobOrder, null);
            // get the specific operation assigned to this workstation
            JobOrderOperationDto jobOrderDetailDto = jobOrder.getJobOrderOperationDetailDto();
            // When the operation detail was never attached, it is fetched by the stored operation
            // id and cached on the JobOrder; if that fetch throws, the catch restores the old
            // state.
            if (jobOrderDetailDto == null) {
                jobOrderDetailDto = jobOrderService.getJobOrderOperation(jobOrder.getJobOrderOperationId());
                jobOrder.setJobOrderOperationDetailDto(jobOrderDetailDto);
            }
            int jobOrderId = jobOrder.getJobOrderId();
            log.info("LEVEL-4 actualSetupDuration {}", jobOrder.getSetupDuration());
            //create object to send with actual setup duration
            RequestPanelUpdateJobOrderDto dto = new RequestPanelUpdateJobOrderDto();
            dto.setJobOrderId(jobOrderId);
            dto.setActualSetupDuration(jobOrder.getSetupDuration());
            dto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
            dto.setActualSetupFinishTime(new Date());
            //updating jobOrder values
            jobOrderService.updateJobOrders(new RequestPanelUpdateJobOrderDto[]{dto});
            jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
            log.info("LEVEL-5");
        } catch (Exception e) {
            log.error("Exception", e);
            //if an exception occured, set the old status
            try {
                jobOrder.setProductionState(oldState);
                log.info("LEVEL-6 jobOrderData {}", jobOrder.toString());

            } catch (Exception ex) {
                log.error("Exception", ex);
            }
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }



    /**
     * Ends the loaded operation: closes an open stop and employee states, derives operator-entered
     * quantities for produced and used stocks, sends the end request, copies the reported stock
     * counts back, releases employees, updates machine state, sends a completion notification,
     * resets the IO counter and finally resets the JobOrder. The load paths call it before
     * resetting a loaded JobOrder; on failure it rethrows a RuntimeException.
     */
    public void endJob(JobOrder jobOrder) {
        // An unloaded JobOrder returns here without touching the ready flag or endJobStarted.
        if (!jobOrder.isLoaded()) {
            return;
        }
        // Starts from the context workstation id, but the operation detail's workstation replaces
        // it; without operation detail or its workstation the method throws here, before the ready
        // flag is consumed or endJobStarted is set, so the finally block below is not involved.
        int workstationId = workstationContext.getWorkstationId();
        if (jobOrder.isLoaded() && jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
            workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        } else {
            log.error("endJobFunctionForContinuesLines jobOrder is not loaded");
            throw new RuntimeException("endJobFunctionForContinuesLines jobOrder is not loaded");
        }
        // wasReady records what this call's consumeReadyFlag returned, and the finally calls
        // markReady only when it was true. When endJob runs inside a load path, that outer
        // method's own finally does its markReady.
        boolean wasReady = WebSocketDataManager.getInstance().consumeReadyFlag();
        try {
            log.info("LEVEL-1 endJob called to end job operation id {} ", jobOrder.getJobOrderOperationId());
            log.info("LEVEL-2 jobOrderData {}", jobOrder.toString());
            // Raised for the whole end sequence and lowered in the finally on success and failure
            // alike.
            workstationContext.setEndJobStarted(true);
            int plannedQuantity = jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity();
            List<JobOrderStock> stockToProduceList = jobOrder.getStockToProduceList();
            List<JobOrderStock> stockToUseList = jobOrder.getStockToUseList();
            log.info("LEVEL-3");

            //finish the open stop before ending the job
            if (jobOrder.getProductionState() == WorkStationStateEnum.STOPPED) {
                log.info(" finish stop end job");
                StopCauseService.getInstance().finishStopCause(jobOrder, null);
            }
            employeeStateService.finishEmployeeStates(jobOrder);
            log.info("LEVEL-4");

            // The operator-entered quantity is first zeroed, then the produced cycle quantity is
            // read and written back as the operator-entered quantity, so the stock calculations
            // below are based on that produced count.
            jobOrder.setOperatorEnteredProductionQuantity(0);
            int operatorEnteredProductionQuantity = jobOrder.getProducedCycleQuantity();
            //re calculate operatorEnteredQuantity with chosen production quantity
            jobOrder.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);
            stockToProduceList.forEach(jobOrderStock -> {
                // Each produced stock gets produced times needed divided by planned cycle
                // quantity, rounded to two decimals, minus its defect and rework quantities,
                // floored at zero. Example: produced 50, needed 200, planned 100 gives 100.00;
                // with defect 3 and rework 2 it becomes 95.00, while a defect of 120 would give 0.
                double operatorEnteredQuantity = DassCommonUtils.double2Scale(CollectionUtils.divide(jobOrder.getOperatorEnteredProductionQuantity() * jobOrderStock.getNeededQuantity(), jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity()), 2);
                operatorEnteredQuantity -= jobOrderStock.getDefectQuantity();
                operatorEnteredQuantity -= jobOrderStock.getReworkQuantity();
                if (operatorEnteredQuantity < 0) {
                    operatorEnteredQuantity = 0;
                }
                jobOrderStock.setOperatorEnteredQuantity(operatorEnteredQuantity);
            });
            stockToUseList.forEach(jobOrderStock -> {
                // Consumed stocks use the same proportional formula, so material use scales with
                // the produced count: 50 of 100 planned cycles with 80 needed gives 40.00 before
                // defect and rework are subtracted.
                double operatorEnteredQuantity = DassCommonUtils.double2Scale(CollectionUtils.divide(jobOrder.getOperatorEnteredProductionQuantity() * jobOrderStock.getNeededQuantity(), jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity()), 2);
                operatorEnteredQuantity -= jobOrderStock.getDefectQuantity();
                operatorEnteredQuantity -= jobOrderStock.getReworkQuantity();
                if (operatorEnteredQuantity < 0) {
                    operatorEnteredQuantity = 0;
                }
                jobOrderStock.setOperatorEnteredQuantity(operatorEnteredQuantity);
            });

            log.info("LEVEL-6 operatorEnteredProductionQuantity {}", operatorEnteredProductionQuantity);
            RequestEndJOb endJOb;
            //get pallets from api
            List<ResponsePalletDto> palletList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrder.getJobOrderOperationId());
            // The plain builder is used only when there are no pallets and the position status is
            // EXTERNAL_JOB; every other combination, including an empty list for a non-external
            // job, goes through buildEndJobRequestWithPallets.
            if (CollectionUtils.isEmpty(palletList) && JobOrderPositionStatusEnum.EXTERNAL_JOB.equals(jobOrder.getPositionStatus())) {
                endJOb = buildEndJobRequest(jobOrder, plannedQuantity, stockToProduceList, operatorEnteredProductionQuantity);
            } else {
                endJOb = buildEndJobRequestWithPallets(jobOrder, plannedQuantity, stockToProduceList, operatorEnteredProductionQuantity, palletList);
            }
            // The stock count map and production quantity are read back from the request, so the
            // values sent to the server are the ones applied to the JobOrder below and reported in
            // the notification.
            Map<Integer, Double> operatorEnteredStockCountMap = endJOb.getOperatorEnteredStockCountMap();
            operatorEnteredProductionQuantity = endJOb.getOperatorEnteredProductionQuantity();
            // Durations are added after building so both builders share this step: the measured
            // setup duration and the job order's current total duration.
            endJOb.setActualSetupDuration(jobOrder.getSetupDuration());
            endJOb.setActualTotalDuration(jobOrder.getJobOrderCurrentDuration());
            // If the end request throws, none of the following updates run; the catch sets
            // PRODUCTION and rethrows.
            jobOrderService.endJob(endJOb);
            log.info("LEVEL-13");
            jobOrder.setProducedCycleQuantity(operatorEnteredProductionQuantity, 0.0);

            //update jobOrderStocks with production count
            for (JobOrderStock stockData : stockToProduceList) {
                Double enteredStock = operatorEnteredStockCountMap.get(stockData.getStockId());
                if (enteredStock != null) {
                    stockData.setQuantity(enteredStock);
                }
            }

            // Employee release uses the workstation id resolved from the operation detail at the
            // start, which can differ from the context workstation id.
            JobOrderEndService.getInstance().endJobForEmployees(jobOrder,workstationId);

            //update machine status
            WebSocketDataManager.getInstance().updateMachineStateAsync(true, new Date());

            //notify that the job order is completed
            NotificationMessageDto dto = new NotificationMessageDto();
            // The completion notification fills the mail template with the workstation name, the
            // planned cycle quantity and the final production quantity, both quantities converted
            // to strings.
            dto.setMessageType(AlertMessageTypeEnum.JOB_ORDER_COMPLETED);
            dto.getMailContentValueMap().put(MailTemplateKeyEnum.WORKSTATION_NAME.template, workstationContext.getWorkstationName());
            dto.getMailContentValueMap().put(MailTemplateKeyEnum.PLANNED_QUANTITY.template, "" + jobOrder.getPlannedCycleQuantity());
            dto.getMailContentValueMap().put(MailTemplateKeyEnum.ACTUAL_QUANTITY.template, operatorEnteredProductionQuantity + "");
            RabbitMessageSender.getInstance().sendNotificationMessage(dto);
            log.info("LEVEL-14");
            // The device counter is reset for the next job, matching the zero case used at load.
            // The JobOrder reset comes after all of this so every step above can still read its
            // ids, stocks and quantities.
            DeviceListener.getIODevice().resetOperationCount();
            DeviceListener.getIODevice().refreshOperationCount();
            if (jobOrder.getReferenceId() != null) {}
            //clear job order data
            jobOrder.reset();
            log.info("LEVEL-15 systemSettings {}", workstationContext.toString());
        } catch (Exception e) {
            // The state is set to PRODUCTION regardless of what it was before, and the failure is
            // rethrown with the prefix End job failed followed by the cause's message or, when
            // that is null, its toString.
            log.error("Exception End Job Failed", e);
            try {
                log.info("LEVEL-16");
                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
                log.info("LEVEL-17 jobOrderData {}", jobOrder.toString());

            } catch (Exception ex) {
                log.error("Exception", ex);
            }
            throw new RuntimeException("End job failed" + (e.getMessage() == null ? e.toString() : e.getMessage()), e);

        } finally {
            workstationContext.setEndJobStarted(false);
            if (wasReady) {
                WebSocketDataManager.getInstance().markReady();
            }
        }
    }

    /**
     * Builds the end request from the JobOrder ids, the planned quantity, the operator-entered
     * production quantity and the endJobWithNewJobOrder setting. The stock map is filled in a loop
     * keyed by stock id, so if two produced stocks share a stock id the later one's quantity
     * overwrites the earlier.
     */
    private RequestEndJOb buildEndJobRequest(JobOrder jobOrder, int plannedQuantity, List<JobOrderStock> stockToProduceList, int operatorEnteredProductionQuantity) throws IOException {
        RequestEndJOb requestEndJOb = new RequestEndJOb();
        requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
        requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        requestEndJOb.setPlannedQuantity(plannedQuantity);
        requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);
        requestEndJOb.setEndJobWithNewJobOrder(workstationContext.getDcdSettings().isEndJobWithNewJobOrder());
        Map<Integer, Double> operatorEnteredStockCountMap = new HashMap<>();
        for (JobOrderStock jobOrderStockData : stockToProduceList) {
            operatorEnteredStockCountMap.put(jobOrderStockData.getStockId(), jobOrderStockData.getQuantity());
        }
        requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
        return requestEndJOb;
    }

    /**
     * Fills the same fields as buildEndJobRequest, but the stock map comes from Collectors.toMap,
     * which throws IllegalStateException when two produced stocks share a stock id; that exception
     * reaches endJob's catch and the job is not ended.
     */
    private RequestEndJOb buildEndJobRequestWithPallets(JobOrder jobOrder, int plannedQuantity, List<JobOrderStock> stockToProduceList, int operatorEnteredProductionQuantity, List<ResponsePalletDto> palletList) throws Exception {
        RequestEndJOb requestEndJOb = new RequestEndJOb();
        requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
        requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        requestEndJOb.setPlannedQuantity(plannedQuantity);
        requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);
        requestEndJOb.setEndJobWithNewJobOrder(workstationContext.getDcdSettings().isEndJobWithNewJobOrder());
        Map<Integer, Double> operatorEnteredStockCountMap = stockToProduceList.stream().collect(Collectors.toMap(JobOrderStockDto::getStockId, JobOrderStockDto::getQuantity));
        requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
        return requestEndJOb;
    }

    /**
     * Handles a login panel message: the employee id must be present and not already in the
     * context's employee list, then JobOrderEndService logs the employee in and a LOGIN_USER
     * message is sent to the web side.
     */
    public void login(PanelCommunicationDto messageDto, AMQP.BasicProperties properties){
        try {
            log.info("LEVEL-1 login systemSettings {} messageDto {}", workstationContext.toString(), messageDto.toString());
            // check if employee id exist, otherwise throw error
            if(messageDto.getEmployeeId() == null){
                throw new RuntimeException("EMPLOYEE_NOT_FOUND");
            }
            int employeeId = messageDto.getEmployeeId();
            // throw error if employee is already logged in
            long count = workstationContext.getEmployeeList().stream().filter(k -> k.getEmployeeId() == employeeId).count();
            log.info("LEVEL-2 count {}", count);
            if(count != 0){
                throw new RuntimeException("EMPLOYEE_ALREADY_EXIST");
            }
            log.info("LEVEL-2.1");
            JobOrderEndService.getInstance().loginEmployee(employeeId,false);
            // send web a response with employee info
            PanelCommunicationDto dto1 = createEmployeeMessage(employeeId, null, 0, PanelCommunicationMessageType.LOGIN_USER, null);
            RabbitMessageSender.getInstance().sendPanelErpCommunicationMessage(dto1);

        } catch (Exception e) {
            log.error("Exception {}", e);
            //show exception message
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Handles a logout panel message by delegating with notifyWeb set to true. logOutEmployee
     * catches most of its own errors, so this catch mainly shows the missing employee id case.
     */
    public void logout(PanelCommunicationDto messageDto, AMQP.BasicProperties properties){
        try {
            log.info("LEVEL-1 logout systemSettings {} messageDto {}", workstationContext.toString(), messageDto.toString());
            // check if employee id exist, otherwise throw error
            if(messageDto.getEmployeeId() == null){
                throw new RuntimeException("EMPLOYEE_NOT_FOUND");
            }
            // log out employee
            logOutEmployee(true, messageDto.getEmployeeId());
        } catch (Exception e) {
            log.error("Exception {}", e);
            //show exception message
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }


    /**
     * Sends a LOGIN_USER message for an employee already in the context list, adding the job order
     * ids when the registry's operation for that employee is loaded. Nothing is sent when
     * notifyWeb is false or the employee is not in the list, and errors are only logged.
     */
    public void notifyEmployeeLogin(int employeeId, boolean notifyWeb) {
        try {
            //notify web
            if (!notifyWeb) {
                return;
            }
            PanelEmployeeDto employeeDto = workstationContext.getEmployeeList().stream().filter(item -> item.getEmployeeId() == employeeId).findFirst().orElse(null);
            if (employeeDto != null) {
                JobOrder jobOrderData = JobOrderRegistry.getInstance().getByOperationId(employeeDto.getJobOrderOperationId());
                PanelCommunicationDto dto = createEmployeeMessage(employeeId, null, 0, PanelCommunicationMessageType.LOGIN_USER, jobOrderData);
                //send message to web and others
                RabbitMessageSender.getInstance().sendPanelErpCommunicationMessage(dto);
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
    }

    public void logOutEmployee(boolean notifyWeb, int employeeId) {
        try {
            log.info("PanelInternalCommunicationService RFIDListener logOutEmployeeAnNotifyWeb LEVEL-1 notify web={}, employeeId={}", notifyWeb, employeeId);
            // The logout call runs first, then the employee is looked up while still in the
            // context list; only after the stop cause hook and the registry lookup have used that
            // entry is it removed below, otherwise the lookup would find nothing.
            EmployeeService.getInstance().logoutEmployees(new int[]{employeeId});
            PanelEmployeeDto employeeDto = AppContext.getInstance().getEmployeeList().stream().filter(item -> item.getEmployeeId() == employeeId).findFirst().orElse(null);
            JobOrder jobOrderData = null;
            log.info("PanelInternalCommunicationService RFIDListener logOutEmployeeAnNotifyWeb LEVEL-2 employeeId={}", employeeId);
            if (employeeDto != null) {
                // Only an employee found in the list triggers the stop cause logout hook and
                // supplies a job order for the notification; otherwise the message goes out with
                // jobOrderData null and no job order fields.
                StopCauseService.getInstance().onEmployeeLogout(employeeDto);
                jobOrderData = JobOrderRegistry.getInstance().getByOperationId(employeeDto.getJobOrderOperationId());
                log.info("PanelInternalCommunicationService RFIDListener logOutEmployeeAnNotifyWeb LEVEL-3 employeeDto name={}, id {} logout", employeeDto.getFirstName(),employeeDto.getEmployeeId());
            }
            // The list is replaced by a new CopyOnWriteArrayList holding every other employee in
            // the same order, rather than removing in place.
            workstationContext.setEmployeeList(new CopyOnWriteArrayList<>(workstationContext.getEmployeeList().stream().filter(item -> item.getEmployeeId() != employeeId).collect(Collectors.toList())));
            log.info("PanelInternalCommunicationService RFIDListener logOutEmployeeAnNotifyWeb LEVEL-4 employee list {}",workstationContext.getEmployeeList());
            workstationJobService.refreshGoodQuantity();
            if (notifyWeb) {
                notifyEmployeeLogout(employeeId, jobOrderData);
            }
        } catch (Exception e) {
            log.error("Exception e: {}", e.getMessage());
            e.printStackTrace();
        }
        // These steps sit outside the try, so they run even when the logout above failed: the
        // active RFID employee is cleared only if it is this employee, and the context employees
        // are refreshed in every case.
        log.info("PanelInternalCommunicationService RFIDListener logOutEmployeeAnNotifyWeb LEVEL-5 login summary called for employee employeeId {}",employeeId);
        if(workstationContext.getActiveRfidEmployee() != null){
            if(workstationContext.getActiveRfidEmployee().getEmployeeId() == employeeId){
                workstationContext.setActiveRfidEmployee(null);
            }
        }
        workstationContext.refreshEmployees();
    }

    /**
     * A null or unloaded jobOrder produces a LOGOUT_USER message without job order fields.
     */
    public void notifyEmployeeLogout(int employeeId, JobOrder jobOrder) {
        PanelCommunicationDto dto = createEmployeeMessage(employeeId, null, 0, PanelCommunicationMessageType.LOGOUT_USER, jobOrder);
        //send message to web and others
        RabbitMessageSender.getInstance().sendPanelErpCommunicationMessage(dto);
    }

    /**
     * Builds a message whose JSON payload mirrors key fields: job order and operation ids only for
     * a loaded job, the shift id only when positive, and always the employee and this
     * workstation's id. All callers in this class pass a null target list and target 0.
     */
    private PanelCommunicationDto createEmployeeMessage(int employeeId, List<Integer> targetWorkstationIdList, int targetWsId, PanelCommunicationMessageType communicationMessageType, JobOrder jobOrder) {
        PanelCommunicationDto dto = new PanelCommunicationDto();
        dto.setMessageType(communicationMessageType);
        dto.setSourceWorkstation(workstationContext.getWorkstationId());
        dto.setTargetWorkstation(targetWsId);
        dto.setTargetWorkstationList(targetWorkstationIdList);
        RequestLogOutDto payload = new RequestLogOutDto();
        //add job order info when a job is loaded
        if (jobOrder != null && jobOrder.isLoaded()) {
            dto.setJobOrderId(jobOrder.getJobOrderId());
            dto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
            //set job order operation id to payload also
            payload.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
            payload.setJobOrderId(jobOrder.getJobOrderId());
        }
        if (workstationContext.getShiftId() > 0) {
            dto.setShiftId(workstationContext.getShiftId());
            payload.setShiftId(workstationContext.getShiftId());
        }
        payload.setEmployeeId(employeeId);
        payload.setWorkstationId(workstationContext.getWorkstationId());
        // Gson serialises the payload at this point, so any payload field must be set before this
        // line to reach the receiver.
        dto.setPayload(new Gson().toJson(payload));
        dto.setEmployeeId(employeeId);
        return dto;
    }

    /**
     * Sends one LOAD_JOB message per child workstation. Each message targets one child but carries
     * the full child id list, the timestamp in milliseconds and the operation's workstation as
     * source; children 11 and 12 yield two messages targeting 11 and 12, each listing both. These
     * are the fields loadJobForOperation reads from a message.
     */
    public void sendLoadJobMessageToChildren(JobOrder jobOrder, Date date, boolean setup) {
        try {
            log.info("LEVEL-1 sendLoadJobMessageToChildren");
            List<WorkStationDto2> childWorkstationList = jobOrder.getChildWorkstationList();
            log.info("LEVEL-2 sendLoadJobMessageToChildren childWorkstationList {}", childWorkstationList);
            if (childWorkstationList != null && childWorkstationList.size() > 0) {
                log.info("LEVEL-2.1 sendLoadJobMessageToChildren");
                List<Integer> targetWorkstationIdList = childWorkstationList.stream().map(WorkStationDto2::getWorkStationId).collect(Collectors.toList());
                for (WorkStationDto2 workstation : childWorkstationList) {
                    PanelCommunicationDto dto = new PanelCommunicationDto();
                    dto.setMessageType(PanelCommunicationMessageType.LOAD_JOB);
                    dto.setTimestamp(date.getTime());
                    dto.setSourceWorkstation(jobOrder.getJobOrderOperationDetailDto().getWorkStationId());
                    dto.setTargetWorkstation(workstation.getWorkStationId());
                    dto.setTargetWorkstationList(targetWorkstationIdList);
                    dto.setProdOrderId(jobOrder.getProdOrderId());
                    dto.setJobOrderId(jobOrder.getJobOrderId());
                    dto.setSetup(setup);
                    RabbitMessageSender.getInstance().sendPanelCommunicationMessage(dto);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, so children after the failing one get no message; the
            // failure is only logged.
            log.error("Exception", e);
        }
    }

    /**
     * Same fan-out as sendLoadJobMessageToChildren with END_SETUP and without a setup flag.
     */
    public void sendEndSetupMessageToChildren(JobOrder jobOrder, Date date) {
        try {
            log.info("LEVEL-1 sendEndSetupMessageToChildren");
            List<WorkStationDto2> childWorkstationList = jobOrder.getChildWorkstationList();
            log.info("LEVEL-2 sendEndSetupMessageToChildren childWorkstationList {}", childWorkstationList);
            if (childWorkstationList != null && childWorkstationList.size() > 0) {
                log.info("LEVEL-2.1 sendEndSetupMessageToChildren");
                List<Integer> targetWorkstationIdList = childWorkstationList.stream().map(item -> item.getWorkStationId()).collect(Collectors.toList());
                for (WorkStationDto2 workstation : childWorkstationList) {
                    PanelCommunicationDto dto = new PanelCommunicationDto();
                    dto.setMessageType(PanelCommunicationMessageType.END_SETUP);
                    dto.setTimestamp(date.getTime());
                    dto.setSourceWorkstation(jobOrder.getJobOrderOperationDetailDto().getWorkStationId());
                    dto.setTargetWorkstation(workstation.getWorkStationId());
                    dto.setTargetWorkstationList(targetWorkstationIdList);
                    dto.setProdOrderId(jobOrder.getProdOrderId());
                    dto.setJobOrderId(jobOrder.getJobOrderId());
                    RabbitMessageSender.getInstance().sendPanelCommunicationMessage(dto);
                }
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
    }

    /**
     * Same fan-out with END_JOB; unlike the load and end-setup messages, no job order id is set,
     * only the production order id.
     */
    public void sendEndJobMessageToChildren(JobOrder jobOrder, Date date) {
        try {
            if (jobOrder.getReferenceId() != null) {

            }
            log.info("LEVEL-1 sendEndJobMessageToChildren");
            List<WorkStationDto2> childWorkstationList = jobOrder.getChildWorkstationList();
            log.info("LEVEL-2 sendEndJobMessageToChildren childWorkstationList {}", childWorkstationList);
            if (childWorkstationList != null && childWorkstationList.size() > 0) {
                List<Integer> targetWorkstationIdList = childWorkstationList.stream().map(WorkStationDto2::getWorkStationId).collect(Collectors.toList());
                for (WorkStationDto2 workstation : childWorkstationList) {
                    log.info("LEVEL-2.1 sendEndJobMessageToChildren");
                    PanelCommunicationDto panelCommunicationDto = new PanelCommunicationDto();
                    panelCommunicationDto.setMessageType(PanelCommunicationMessageType.END_JOB);
                    panelCommunicationDto.setTimestamp(date.getTime());
                    panelCommunicationDto.setSourceWorkstation(jobOrder.getJobOrderOperationDetailDto().getWorkStationId());
                    panelCommunicationDto.setTargetWorkstation(workstation.getWorkStationId());
                    panelCommunicationDto.setTargetWorkstationList(targetWorkstationIdList);
                    panelCommunicationDto.setProdOrderId(jobOrder.getProdOrderId());
                    RabbitMessageSender.getInstance().sendPanelCommunicationMessage(panelCommunicationDto);
                }
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
    }

    /**
     * Handles a job load from the ERP for the primary job order. In manual counting mode it only
     * refreshes plan details of an already registered operation and never loads; otherwise an
     * equal operation id also just refreshes details, and a different one is loaded through
     * loadJobDetails and initialised with a connection whose auto-commit is off.
     */
    public void loadJobFromErp(PanelCommunicationDto messageDto, AMQP.BasicProperties properties) {
        JobOrder jobOrder = workstationContext.getJobOrder1();
        Connection con = null;

        try {
            WebSocketDataManager.getInstance().consumeReadyFlag();
            log.info("LEVEL-1 loadJobFromErp systemSettings {} messageDto {}", workstationContext.toString(), messageDto.toString());
            log.info("LEVEL-2 jobOrderData {}", jobOrder.toString());
            // The return inside this branch still passes through the finally, which closes the
            // connection, still null here, and marks ready.
            if(workstationContext.isManuelCountingMode()){
                // In manual counting mode only update the details of a known operation
                JobOrder jobOrderData2 = JobOrderRegistry.getInstance().getOperations().stream().filter(item -> item.getJobOrderOperationId() == messageDto.getJobOrderOperationId()).findFirst().orElse(null);
                if(jobOrderData2 != null){
                    try {
                        // A failed detail fetch or update is logged only; the registered operation
                        // keeps its old values and no dialog is shown.
                        JobOrderOperationDto detailDto = this.jobOrderService.getJobOrderOperation(messageDto.getJobOrderOperationId());
                        applyOperationDetails(jobOrderData2, detailDto);
                    } catch (Exception e) {
                        log.error("error occurred to  update job");
                    }
                }
                return;
            }
            // The same operation sent again from the ERP updates plan values in place without
            // resetting counts, employees or state.
            if (jobOrder.getJobOrderOperationId() == messageDto.getJobOrderOperationId()) {
                try {
                    JobOrderOperationDto detailDto = this.jobOrderService.getJobOrderOperation(messageDto.getJobOrderOperationId());
                    applyOperationDetails(jobOrder, detailDto);
                } catch (Exception e) {
                    log.error("error occurred to  update job");
                }
                return;
            }
            // loadJobDetails ends a loaded job before resetting it, so a failing end request lands
            // in the catch below and the JobOrder is reset.
            loadJobDetails(messageDto.getJobOrderOperationId(), jobOrder);
            Date startDate = new Date(messageDto.getTimestamp());
            con = ConnectionProvider.getConnection();
            con.setAutoCommit(false);
            // Unlike loadJobForOperation, the load starts from the produced cycle quantity just
            // filled by loadJobDetails, and never in setup.
            loadJobService.initializeJobOrderOperationForLoad(jobOrder, jobOrder.getProducedCycleQuantity(), startDate, false);
            log.info("LEVEL-6");
            jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
            // The commit runs only after the state is PRODUCTION. The catch attempts a rollback in
            // its own try, so when the failure came before the connection was obtained, the
            // rollback on a null connection throws and is only logged.
            con.commit();
        } catch (Exception e) {
            log.error("LoadJobFromErp {}", e);
            try {
                con.rollback();
            } catch (Exception ex) {
                log.error("loadJob({}), rollback", ex);
            }
            //if an exception occurred, clean the jobOrderData
            jobOrder.reset();
            log.info("LEVEL-7 jobOrderData {}", jobOrder.toString());
            //show exception message
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        } finally {
            try {
                DbUtils.close(con);
            } catch (Exception e) {
                log.error("loadJob({}) final block", e);
            }
            WebSocketDataManager.getInstance().markReady();
        }

    }

    // Copies the updated operation details onto the loaded job order
    private void applyOperationDetails(JobOrder jobOrder, JobOrderOperationDto jobOrderOperationDetail) {
        // A null detail leaves the JobOrder untouched.
        if (jobOrderOperationDetail != null) {
            jobOrder.setJobOrderOperationDetailDto(jobOrderOperationDetail);
            jobOrder.setSingleCycleDuration(jobOrderOperationDetail.getSingleDuration());
            jobOrder.setTotalCycleDuration(jobOrderOperationDetail.getSingleTotalDuration());

            // fall back to the single duration when no positive standby duration is given
            long maxSingleStandbyDuration = jobOrderOperationDetail.getSingleDuration();
            // With a single duration of 30 and a standby that is null or 0, the maximum standby is
            // 30; a standby of 45 gives 45.
            if (jobOrderOperationDetail.getMaxSingleStandbyDuration() != null && jobOrderOperationDetail.getMaxSingleStandbyDuration() > 0) {
                maxSingleStandbyDuration = jobOrderOperationDetail.getMaxSingleStandbyDuration();
            }
            jobOrder.setMaxSingleStandbyDuration(maxSingleStandbyDuration);

            jobOrder.setExpectedSetupDuration(jobOrderOperationDetail.getSingleSetupDuration());
            jobOrder.setPlannedCycleQuantity(jobOrderOperationDetail.getPlannedCycleQuantity());
            jobOrder.setPlannedStartTime(jobOrderOperationDetail.getJobOrder().getStartDate());
            jobOrder.setPlannedFinishTime(jobOrderOperationDetail.getJobOrder().getFinishDate());

            // Planned total cycle duration is single duration times planned cycles, and planned
            // duration adds the single setup duration: 30 times 100 gives 3000, plus a setup of
            // 600 gives 3600.
            long plannedDuration = jobOrderOperationDetail.getSingleDuration() * jobOrderOperationDetail.getPlannedCycleQuantity();
            jobOrder.setPlannedTotalCycleDuration(plannedDuration);
            jobOrder.setPlannedDuration(plannedDuration + jobOrderOperationDetail.getSingleSetupDuration());

            // Only needed quantities, units and stock types are refreshed on the three stock
            // lists; counted quantities stay as they are.
            updateStockNeeds(jobOrder.getStockToProduceList(), jobOrderOperationDetail.getJobOrderStockProduceList());
            updateStockNeeds(jobOrder.getStockToUseList(), jobOrderOperationDetail.getJobOrderStockUseList());
            updateStockNeeds(jobOrder.getStockAuxList(), jobOrderOperationDetail.getJobOrderStockAuxList());

            if (jobOrder.getStockToProduceList().size() > 0) {
                // Update defect and rework counts from the first produced stock
                jobOrder.setScrapCycleQuantity(jobOrder.getStockToProduceList().get(0).getDefectQuantity().intValue());
                jobOrder.setReworkCycleQuantity(jobOrder.getStockToProduceList().get(0).getReworkQuantity().intValue());
            }
            // The current stock list and produced count are passed back through their setters
            // after the plan values above change, with 0.0 as the second argument as in endJob.
            jobOrder.setStockToProduceList(jobOrder.getStockToProduceList());
            jobOrder.setProducedCycleQuantity(jobOrder.getProducedCycleQuantity(), 0.0);
        }
    }

    /**
     * Matches current stocks to the new list by job order stock id. New entries without a current
     * match are not added, and current stocks missing from the new list stay unchanged.
     * Collectors.toMap throws IllegalStateException if two current stocks share a job order stock
     * id.
     */
    private void updateStockNeeds(List<JobOrderStock> stocks, CopyOnWriteArrayList<JobOrderStockDto> jobOrderStockList) {
        // Index the current stocks by job order stock id
        Map<Integer, JobOrderStock> stockMap = stocks.stream().collect(Collectors.toMap(JobOrderStockDto::getJobOrderStockId, item -> item));

        for (JobOrderStockDto stkNew : jobOrderStockList) {
            JobOrderStockDto stockToUpdate =  stockMap.get(stkNew.getJobOrderStockId());
            if (stockToUpdate != null) {
                stockToUpdate.setNeededQuantity(stkNew.getNeededQuantity());
                stockToUpdate.setUnit(stkNew.getUnit());
                stockToUpdate.setStockTypeId(stkNew.getStockTypeId());
            }
        }
    }


    private long lastJobTimestamp = 0;

    public void handleMaterialUpdate(String materialNo, boolean fromPLC) {
    }

    /**
     * Loads an operation by id for the primary job order like the load branch of loadJobFromErp,
     * but with the login gate of loadJobForOperation, the current time as start, and the fromPLC
     * flag stored on the JobOrder after the state is set.
     */
    private void loadJobOperation(int jobOrderOperationId, boolean fromPLC) {
        JobOrder jobOrder = workstationContext.getJobOrder1();
        Connection con = null;

        try {
            WebSocketDataManager.getInstance().consumeReadyFlag();
            log.info("LEVEL-1 load job called for   job order operation {}",jobOrderOperationId);
            log.info("LEVEL-2 jobOrderData {}", jobOrder.toString());

            boolean employeeIsLoggedIn =  workstationContext.getEmployeeList() != null && !workstationContext.getEmployeeList().isEmpty();
            if(!workstationContext.getDcdSettings().isLoadJobWithoutLoginEnabled() && !employeeIsLoggedIn){
                throw new RuntimeException("EMPLOYEE_NOT_LOGGED_IN");
            }

            // Requesting the operation already held returns without any change; the finally still
            // closes the null connection and marks ready.
            if (jobOrder.getJobOrderOperationId() == jobOrderOperationId) {
                return;
            }
            loadJobDetails(jobOrderOperationId, jobOrder);
            Date startDate = new Date();
            con = ConnectionProvider.getConnection();
            con.setAutoCommit(false);
            loadJobService.initializeJobOrderOperationForLoad(jobOrder, jobOrder.getProducedCycleQuantity(), startDate, false);
            log.info("LEVEL-6");
            jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
            jobOrder.setLoadFromPLC(fromPLC);

            con.commit();
        } catch (Exception e) {
            log.error("LoadJobFromErp {}", e);
            try {
                con.rollback();
            } catch (Exception ex) {
                log.error("loadJob({}), rollback", ex);
            }
            //if an exception occurred, clean the jobOrderData
            jobOrder.reset();
            log.info("LEVEL-7 jobOrderData {}", jobOrder.toString());
            //show exception message
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        } finally {
            try {
                DbUtils.close(con);
            } catch (Exception e) {
                log.error("loadJob({}) final block", e);
            }
            WebSocketDataManager.getInstance().markReady();
        }

    }


    /**
     * Asks the service to load the operation for this workstation before touching the current job,
     * so a failing request returns before the current job is ended and the caller's catch then
     * resets it. Only afterwards is a loaded job ended, the JobOrder reset and refilled from the
     * returned detail and employees attached; exceptions propagate to the caller.
     */
    private void loadJobDetails(int jobOrderOperationId, JobOrder jobOrder) throws IOException, SQLException {
        RequestLoadJobDto loadJobDto = new RequestLoadJobDto();
        loadJobDto.setJobOrderOperationId(jobOrderOperationId);
        loadJobDto.setWorkstationId(workstationContext.getWorkstationId());

        JobOrderOperationDto detailDto = this.jobOrderService.loadJob(loadJobDto);
        if (jobOrder.isLoaded()) {
            // End The Job
            this.endJob(jobOrder);
        }
        jobOrder.reset();
        workstationJobService.initJobOrderData(jobOrder, detailDto);
        workstationJobService.setEmployeeToJob(jobOrder);
        log.info("LEVEL-3 StockToUseList {} StockToProduceList {}", jobOrder.getStockToUseList(), jobOrder.getStockToProduceList());
        log.info("PatSettings {}", workstationContext.getDcdSettings().toString());
        log.info("LEVEL-4 systemSettings {}", workstationContext.toString());
        // The device count is reset only when both the produced and getMachine2CycleQuantity
        // counts are zero; otherwise it is set to the produced count, so produced 0 with a
        // getMachine2CycleQuantity of 5 sets the device to 0 instead of resetting it.
        if (jobOrder.getProducedCycleQuantity() == 0 && jobOrder.getMachine2CycleQuantity() == 0) {
            DeviceListener.getIODevice().resetOperationCount();
        } else {
            DeviceListener.getIODevice().setIODeviceOperationCount(jobOrder.getProducedCycleQuantity());
        }
        DeviceListener.getIODevice().refreshOperationCount();
        log.info("LEVEL-5");
    }


    /**
     * The payload is parsed before the plant check, so a malformed payload is logged even when the
     * message belongs to another plant; messages whose plant id differs from the context's are
     * ignored.
     */
    public void setPanelSettingItem(PanelCommunicationDto messageDto, AMQP.BasicProperties properties){
        try {
            log.info("LEVEL-1 setPanelSettingItem messageDto {}", messageDto.toString());
            ResponseGeneralSettingItemDto responseGeneralSettingItemDto = new Gson().fromJson(messageDto.getPayload(), ResponseGeneralSettingItemDto.class);
            if(messageDto.getPlantId() != workstationContext.getPlantId()){
                return;
            }
            generalSettingService.setWorkstationGeneralSettingItem(responseGeneralSettingItemDto);
        } catch (Exception e) {
            log.error("Exception {}", e);
        }
    }

    /**
     * Applies the parsed setting value directly, with no plant id check; parse or apply errors are
     * only logged.
     */
    public void setPanelSettingItemValue(PanelCommunicationDto messageDto, AMQP.BasicProperties properties){
        try {
            log.info("LEVEL-1 setPanelSettingItemValue messageDto {}", messageDto.toString());
            ResponseGeneralSettingItemValueDto responseGeneralSettingItemValueDto = new Gson().fromJson(messageDto.getPayload(), ResponseGeneralSettingItemValueDto.class);
            generalSettingService.setWorkstationGeneralSettingItemValue(responseGeneralSettingItemValueDto);
        } catch (Exception e) {
            log.error("Exception {}", e);
        }
    }
    /**
     * Updates the workstation component.This method processes the messageDto, retrieves the job order data
     * using the JobOrderRegistry, and finishes the job order if data is found.
     * @param messageDto The communication DTO containing the details of the job order.
     * @param properties The message properties associated with the AMQP protocol.
     */
    public void updateWorkstationComponent(PanelCommunicationDto messageDto, AMQP.BasicProperties properties) {
        try {
            log.info("updateWorkstationComponent LEVEL-1 messageDto {}", messageDto.toString());
            // The job order is looked up by the message's target workstation id; when that
            // workstation has none, nothing happens, and errors are only logged.
            JobOrder jobOrderData = JobOrderRegistry.getInstance().getByWorkstationId(messageDto.getTargetWorkstation());
            if (jobOrderData != null) {
                JobOrderEndService.getInstance().finishJobOrder(jobOrderData);
                log.info("updateWorkstationComponent LEVEL-2 completed");
            }
        } catch (Exception e) {
            log.error("Exception {}", e);
        }
    }

    /**
     * Updates the job order quantity by adding the good quantity for a specific job order operation.
     * This method processes the job order data and uses the JobOrderEndService to add the good quantity.
     * @param messageDto The communication DTO containing the details of the job order.
     * @param properties The message properties associated with the AMQP protocol.
     */
    public void updateJobOrderQuantity(PanelCommunicationDto messageDto, AMQP.BasicProperties properties) {
        try {
            log.info("updateJobOrderQuantity LEVEL-1 messageDto {}", messageDto.toString());
            JobOrder jobOrder = JobOrderRegistry.getInstance().getByOperationId(messageDto.getJobOrderOperationId());
            // The quantity is added only for a loaded job with at least one produced stock, and
            // always to the first produced stock in the list.
            if (jobOrder != null && jobOrder.isLoaded() && !jobOrder.getStockToProduceList().isEmpty()) {
                log.info("updateJobOrderQuantity LEVEL-2 material {}, quantity {}, jobOrderOperationId {}", jobOrder.getStockToProduceList().get(0), messageDto.getQuantity(), jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
                JobOrderEndService.getInstance().addGoodQuantity(jobOrder.getStockToProduceList().get(0), messageDto.getQuantity(), jobOrder,false);
            }
            log.info("updateJobOrderQuantity LEVEL-3 message sending completed");
        } catch (Exception e) {
            log.error("Exception {}", e);
        }
    }

    /**
     * Loads a job for continuous lines automatically by delegating the processing to the JobOrderEndService.
     * This method handles the communication message, retrieves the plant detail, and calls the loadJobAutomatically
     * method from the JobOrderEndService.
     * @param messageDto The communication DTO containing the details of the job order.
     * @param properties The message properties associated with the AMQP protocol.
     */
    public void loadJobForContinuesLines(PanelCommunicationDto messageDto, AMQP.BasicProperties properties) {
        try {
            log.info("loadJobForContinuesLines LEVEL-1 messageDto {}", messageDto.toString());
            PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
            log.info("loadJobForContinuesLines LEVEL-2 ");
            // The target workstation and operation id come from the message, null is passed as the
            // third argument and the plant detail comes from the context; errors are logged and
            // their stack trace printed.
            JobOrderEndService.getInstance().loadJobAutomatically(messageDto.getTargetWorkstation(), messageDto.getJobOrderOperationId(),null, plantDetail, true,false );
            log.info("loadJobForContinuesLines LEVEL-3 message sending completed");
        } catch (Exception e) {
            log.error("loadJobForContinuesLines Exception {}", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Ends a job for continuous lines automatically by delegating the processing to the JobOrderEndService.
     * This method handles the communication message and calls the endJobAutomatically method from the JobOrderEndService.
     * @param messageDto The communication DTO containing the details of the job order.
     * @param properties The message properties associated with the AMQP protocol.
     */
    public void endJobForContinuesLines(PanelCommunicationDto messageDto, AMQP.BasicProperties properties) {
        try {
            log.info("endJobForContinuesLines LEVEL-1 messageDto {}", messageDto.toString());
            JobOrder jobOrder = JobOrderRegistry.getInstance().getByOperationId(messageDto.getJobOrderOperationId());
            // An operation id missing from the registry is ignored without logging.
            if (jobOrder == null) {
                return;
            }
            log.info("endJobForContinuesLines LEVEL-2 jobOrderData {}, jobOrderOperationId {}, workstationId {}", jobOrder.toString(), messageDto.getJobOrderOperationId(), messageDto.getTargetWorkstation());
            // The whole message is handed on along with the job order.
            JobOrderEndService.getInstance().endJobAutomatically(jobOrder, true, false, messageDto);
            log.info("endJobForContinuesLines LEVEL-3 message sending completed");
        } catch (Exception e) {
            log.error("endJobForContinuesLines Exception {}", e.getMessage());
            e.printStackTrace();
        }
    }

    /*
     * Web'den gelen END_JOB mesajı için workstation durumunu iş emri sonlandırıldı duruma getirir.
     */
    public void updateJobOrderStatusForEndJobFromWeb(PanelCommunicationDto messageDto) {
        log.info("PanelInternalCommunicationService | updateJobOrderStatusForEndJobFromWeb | LEVEL-1 messageDto {}", messageDto.toString());
        Integer jobOrderOperationId = messageDto.getJobOrderOperationId();
        int workstationId = messageDto.getTargetWorkstation();
        // jobOrderOperationId null ise skip et
        if (jobOrderOperationId == null) {
            log.warn("PanelInternalCommunicationService | updateJobOrderStatusForEndJobFromWeb | jobOrderOperationId null, skipping update");
            return;
        }
        // Registry üzerindeki job order örneğini al
        JobOrder jobOrderData = JobOrderRegistry.getInstance().getByOperationId(jobOrderOperationId);
        // A message for an operation missing from the registry changes nothing.
        if (jobOrderData != null) {
            // workstationId yok ise joborderdan al
            if (workstationId == 0 && jobOrderData.getJobOrderOperationDetailDto() != null && jobOrderData.getJobOrderOperationDetailDto().getWorkStation() != null) {
                // A target workstation of 0 is replaced by the job's operation workstation when
                // the detail has one; otherwise 0 is used for all the steps below.
                workstationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
            }
            try {
                // A failure while finishing the stop or releasing employees is logged and does not
                // stop the UI reset and state updates that follow.
                this.finishStopAndReleaseEmployees(jobOrderData, workstationId);
            } catch (Exception e) {
                log.error("PanelInternalCommunicationService | updateJobOrderStatusForEndJobFromWeb | finishStopCause failed e {}", e.getMessage(), e);
            }

            // UI reset + durum güncellemeleri
            this.workstationJobService.resetJobValues(jobOrderData, workstationId, AppContext.getInstance().getMainFrame().getChangeFormEventListener());
            this.workstationJobService.refreshOperationSelection();
            // The in-memory states change before the database writes; an SQLException there is
            // only logged, and the JobOrder stays in WAITING_FOR_JOB and StandBy regardless.
            jobOrderData.setProductionState(WorkStationStateEnum.WAITING_FOR_JOB);
            jobOrderData.setMachineState(MachineStateEnum.StandBy);
            try {
                // DB güncellemeleri
                WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.WAITING_FOR_JOB, "updateJobOrderStatusForEndJobFromWeb");
                WorkstationDao.getInstance().pushToMachineStatusChangeToDb(workstationId, workstationContext.getPanelId(), WorkStationStateEnum.WAITING_FOR_JOB);
            } catch (SQLException e) {
                log.error("PanelInternalCommunicationService | updateJobOrderStatusForEndJobFromWeb | SQLException", e);
            }
        }
    }

    /**
     * Finishes the current stop cause and releases assigned employees back to the workstation.
     *
     * @param jobOrderData the job order whose stop cause should be finished and employees released
     * @param workstationId the workstation id used for employee reassignment context
     * @throws Exception when stop/employee reassignment fails
     */
    private void finishStopAndReleaseEmployees(JobOrder jobOrderData, int workstationId) throws Exception {
        // StopCause bitir
        StopCauseService.getInstance().finishStopCause(jobOrderData, null);
        // Employee state stop bitir
        this.employeeStateService.finishEmployeeStates(jobOrderData);
        // Çalışan atamaları reset
        List<PanelEmployeeDto> employeeDtos = jobOrderData.getMyWorkingEmployees();
        // Employees are reassigned in one service call with operation id 0 and no job reference,
        // using the context's shift id and shift start date; the local objects are then updated to
        // match. A null or empty list skips both steps.
        if (employeeDtos != null && !employeeDtos.isEmpty()) {
            EmployeeService.getInstance().updateEmployeeJobOrderOperation(employeeDtos, 0, null, this.workstationContext.getShiftId(), this.workstationContext.getShiftStartDate(), workstationId);
            for (PanelEmployeeDto employeeDto : employeeDtos) {
                employeeDto.setJobOrderOperationId(0);
                employeeDto.setJobStartDate(null);
                employeeDto.setJobOrderState(WorkStationStateEnum.WAITING_FOR_JOB);
            }
        }
    }

    /*
     * Web'den gelen LOAD_JOB mesajı için workstation durumunu iş emri yüklendi duruma getirir.
     */
    public void updateJobOrderStatusForLoadJobFromWeb(PanelCommunicationDto messageDto) {
        log.info("PanelInternalCommunicationService | updateJobOrderStatusForLoadJobFromWeb | LEVEL-1 messageDto {}", messageDto.toString());
        Integer jobOrderOperationId = messageDto.getJobOrderOperationId();
        int workstationId = messageDto.getTargetWorkstation();
        Integer employeeId = messageDto.getEmployeeId();
        // jobOrderOperationId null ise skip et
        if (jobOrderOperationId != null) {
            try {
                // Any registered operation with the same id marks the message as a repeat, and it
                // is skipped.
                boolean alreadyExists = JobOrderRegistry.getInstance().getOperations().stream().anyMatch(job -> job.getJobOrderOperationId() == jobOrderOperationId);
                // If the job order already exists, skip initialization
                if (alreadyExists) {
                    log.info("PanelInternalCommunicationService | updateJobOrderStatusForLoadJobFromWeb | Level - 0 | Job order with operation ID {} already exists. Skipping initialization.", jobOrderOperationId);
                    return;
                }
                // A workstation that already holds a job order is not given a second one.
                if(workstationId > 0 && JobOrderRegistry.getInstance().getByWorkstationId(workstationId) != null) {
                    log.info("PanelInternalCommunicationService | updateJobOrderStatusForLoadJobFromWeb | Level - 1 | Workstation ID {} already has a job order. Skipping initialization.", workstationId);
                    return;
                }
                if(workstationId > 0){
                    JobOrder jobOrderData = this.workstationJobService.initializeJobOrderByOperationId(jobOrderOperationId, workstationId);
                    // The employee is assigned only when the message names one and initialisation
                    // returned a loaded job order.
                    if(employeeId != null && jobOrderData != null && jobOrderData.isLoaded()){
                        EmployeeJobAssignmentService.getInstance().assignEmployeeToJob(employeeId,workstationId,jobOrderOperationId);
                    }
                    this.workstationJobService.refreshOperationSelection();
                }else{
                    log.warn("PanelInternalCommunicationService | updateJobOrderStatusForLoadJobFromWeb | workstationId {}, skipping update", workstationId);
                    return;
                }
            } catch (Exception e) {
                // Any failure during the checks, initialisation or assignment is logged here and
                // not shown to the operator.
                log.error("PanelInternalCommunicationService | updateJobOrderStatusForLoadJobFromWeb | SQLException", e);
            }
        }
    }

    /**
     * Web'den gelen mesaj ile JobOrderOperation üzerinde manuel duruş başlatır.
     *
     * @param messageDto Gelen stop mesajı
     */
    public void addManuelNewStop(PanelCommunicationDto messageDto) {
        log.info("PanelInternalCommunicationService | addManuelNewStop | Level - 1 | messageDto={}", messageDto);
        if (messageDto == null) {
            log.error("PanelInternalCommunicationService | addManuelNewStop | Level - 2 | messageDto null");
            return;
        }
        Integer jobOrderOperationId = messageDto.getJobOrderOperationId();
        Integer stopCauseId = messageDto.getStopCauseId();
        JobOrder jobOrderData = null;
        // The job order is taken from the panel workstation map by target workstation id when that
        // key exists; otherwise it stays null.
        if (AppContext.panelWorkStationList.containsKey(messageDto.getTargetWorkstation())) {
            jobOrderData = AppContext.panelWorkStationList.get(messageDto.getTargetWorkstation()).getJobOrderOrder();
        }
        // The stop proceeds when either an operation id or a job order is available; a null
        // operation id with a known workstation still continues using the job order alone.
        if (jobOrderOperationId == null && (jobOrderData == null)) {
            log.error("PanelInternalCommunicationService | addManuelNewStop | Level - 3 | jobOrderData not found ");
            return;
        }
        if (stopCauseId == null) {
            log.error("PanelInternalCommunicationService | addManuelNewStop | Level - 4 | stopCauseId null");
            return;
        }
        log.info("PanelInternalCommunicationService | addManuelNewStop | Level - 5 | jobOrderOperationId={}, stopCauseId={}", jobOrderOperationId, stopCauseId);
        try {
            // StopCause başlatma işlemi
            boolean successStart = StopCauseService.getInstance().startStopByMqtt(jobOrderData, jobOrderOperationId, stopCauseId, null, "From Web");
            if (successStart) {
                log.info("PanelInternalCommunicationService | addManuelNewStop | Level - 6 | stop created successfully | jobOrderOperationId={}, stopCauseId={}", jobOrderOperationId, stopCauseId);
            } else {
                log.warn("PanelInternalCommunicationService | addManuelNewStop | Level - 7 | stop creation failed | jobOrderOperationId={}, stopCauseId={}", jobOrderOperationId, stopCauseId);
            }
        } catch (Exception e) {
            log.error("PanelInternalCommunicationService | addManuelNewStop | Level - 8 | exception | jobOrderOperationId={}, stopCauseId={} | {}", jobOrderOperationId, stopCauseId, e.getMessage(), e);
        }
    }

    /**
     * Gelen mesaj ile JobOrderOperation üzerindeki manuel duruşu bitirir.
     *
     * @param messageDto Gelen stop mesajı
     */
    public void endManuelNewStop(PanelCommunicationDto messageDto) {
        log.info("PanelInternalCommunicationService | endManuelNewStop | Level - 1 | messageDto={}", messageDto);
        if (messageDto == null) {
            log.error("PanelInternalCommunicationService | endManuelNewStop | Level - 2 | messageDto null");
            return;
        }
        Integer jobOrderOperationId = messageDto.getJobOrderOperationId();
        JobOrder jobOrderData = null;
        if (AppContext.panelWorkStationList.containsKey(messageDto.getTargetWorkstation())) {
            jobOrderData = AppContext.panelWorkStationList.get(messageDto.getTargetWorkstation()).getJobOrderOrder();
        }
        // As in addManuelNewStop, the end proceeds when either the operation id or the
        // workstation's job order is present.
        if (jobOrderOperationId == null && jobOrderData == null) {
            log.error("PanelInternalCommunicationService | endManuelNewStop | Level - 3 | jobOrderOperationId null");
            return;
        }
        log.info("PanelInternalCommunicationService | endManuelNewStop | Level - 4 | jobOrderOperationId={}", jobOrderOperationId);
        try {
            // The boolean result only selects the log message; an exception is logged with its
            // stack trace and not rethrown.
            boolean successEnd = StopCauseService.getInstance().endStopByMqtt(jobOrderData,jobOrderOperationId);
            if (successEnd) {
                log.info("PanelInternalCommunicationService | endManuelNewStop | Level - 5 | stop ended successfully | jobOrderOperationId={}", jobOrderOperationId);
            } else {
                log.warn("PanelInternalCommunicationService | endManuelNewStop | Level - 6 | stop end failed | jobOrderOperationId={}", jobOrderOperationId);
            }
        } catch (Exception e) {
            log.error("PanelInternalCommunicationService | endManuelNewStop | Level - 7 | exception | jobOrderOperationId={} | {}", jobOrderOperationId, e.getMessage(), e);
        }
    }

}
