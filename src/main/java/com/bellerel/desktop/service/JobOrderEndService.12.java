package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.datamanager.DassDataManager;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.workstationoperator.RequestEndJOb;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MessageTypeEnum;
import com.bellerel.enums.PalletStatusEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.google.common.base.Stopwatch;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {

    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);

    EmployeeService employeeAssignmentRepository = EmployeeService.getInstance();

    AppContext systemSettings = AppContext.getInstance();

    EndJobApiService jobOrderOperationService = EndJobApiService.getInstance();

    EmployeeStateService jobOrderRecordService = EmployeeStateService.getInstance();

    MessageService messageService = MessageService.getInstance();

    /**
     * Dialog texts are set outside this method. endJobQuantityMessageFormat must accept one
     * whole-number argument, because Math.round of a double yields a long.
     */
    private String dialogTitle2;

    private String previousTag;

    private String endJobQuantityMessageFormat;

    /**
     * Ends the job order, asking the operator at several points. A cancel either returns quietly
     * or throws. A throw is caught below, which puts the workstation back into PRODUCTION and
     * shows the error. The finally block always clears the end-job flags, re-enables the button
     * and marks the socket ready, even after an early return.
     */
    public void endJob(JobOrder jobOrder, ChangeFormEventListener changeFormEventListener, JButton endJobButton) {
        Stopwatch stopwatch = CollectionUtils.startStopwatch();
        int workstationId = systemSettings.getWorkstationId();

        if (jobOrder.isLoaded() && jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
            workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        }

        try {

            PlantDto plantDetail = AppContext.getInstance().getPlantDetail();

            if (jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null) {
                openEndJobDialog(jobOrder);

                // Paired with markReady in the finally block, which runs on every exit from this
                // method.
                WebSocketDataManager.getInstance().consumeReadyFlag();

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-0");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-1 jobOrderData {}, jobOrderOperationId {}, workstationId {}", jobOrder, jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

                // Both flags are cleared again in the finally block, so every return below leaves
                // them reset.
                systemSettings.setEndJobStarted(true);
                AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(true);
                WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());

                DassDataManager.getInstance().commitJobValuesChangesForced(true);

                int jobOrderOperationId = jobOrder.getJobOrderOperationId();
                int plannedQuantity = jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity();
                List<JobOrderStock> stockToProduceList = jobOrder.getStockToProduceList();
                List<JobOrderStock> stockToUseList = jobOrder.getStockToUseList();
                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-1");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-2 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                List<ResponsePalletDto> palletList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrderOperationId);
                // A null result is treated as no pallets, so the filter and the isEmpty checks
                // below still work.
                if(palletList == null){
                    palletList = new ArrayList<>();
                }

                // Keep only the pallets that are not cancelled
                List<ResponsePalletDto> usedpalletList = palletList.stream()
                        .filter(k -> !k.getPalletStatus().equals(PalletStatusEnum.CANCELLED))
                        .collect(Collectors.toList());
                logger.info("endJobFunction LEVEL-2.1 Filtered pallets by job order operation: {}", usedpalletList);

                String endForce = CollectionUtils.formatOptionLabel(AppContext.getInstance().getLocalizedText("skip-palletising"));

                Object[] options = {endForce, AppContext.getInstance().getLocalizedText("ANSWER_YES"), AppContext.getInstance().getLocalizedText("ANSWER_NO")};
                String value = (String) MessageDialogs.showOptions(null, dialogTitle2, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, options);

                // The answer is matched by identity against the options array. Index 0 skips
                // palletising, 1 is yes and 2 cancels, so value must be one of these same objects.
                if (value == options[2]) { // cancel
                    return;
                }

                // Only STANDARD jobs answered with yes go through quantity confirmation and auto
                // pallet completion. If checkPalletsSent reports true, the end is abandoned.
                if (jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.STANDARD) && value == options[1]) {
                    logger.info("endJobFunction LEVEL-2.1 ");
                    showConfirmationQuantityList(jobOrder, usedpalletList, workstationId, stockToUseList);

                    usedpalletList = completeAutoPallets(jobOrder, workstationId, usedpalletList,
                            Double.MAX_VALUE);

                    if(checkPalletsSent(jobOrder, usedpalletList, workstationId)) {
                        return;
                    }

                }

                // These checks return true to abandon the end quietly, without the error dialog.
                if(checkPanelMasterPermission(jobOrder, plantDetail)) {
                    return;
                }

                if(checkPreviousJobQuantity(jobOrder, plantDetail)) {
                    return;
                }

                boolean externalJob = jobOrder.getPositionStatus() != null &&
                        jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB);

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-2");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-3 jobOrderOperationId {}, workstationId {}, externalJob {}, usedpalletList {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(),
                        workstationId, externalJob, usedpalletList);
                // An external job with no pallets, answered yes, gets its quantity confirmed. The
                // confirmation is skipped when the workstation is not in the panel list or is set
                // to skip it. The first stock's quantity is rounded, so 12.6 is shown as 13.
                if (CollectionUtils.isEmpty(usedpalletList) && externalJob && value == options[1]) {
                    jobOrder.setOperatorEnteredProductionQuantity(0);

                    if (!AppContext.panelWorkStationList.containsKey(AppContext.getInstance().resolveWorkstationId(jobOrder)) ||
                            !AppContext.panelWorkStationList.get(AppContext.getInstance().resolveWorkstationId(jobOrder)).getSkipEndJobQuantityConfirmationQuestionModal()){

                        String message = String.format(endJobQuantityMessageFormat,
                                Math.round(jobOrder.getStockToProduceList().get(0).getQuantity()));

                        int value1 = (int) MessageDialogs.showYesNo(null, message, JOptionPane.QUESTION_MESSAGE,
                                JOptionPane.YES_NO_OPTION);
                        // Throwing instead of returning sends a refusal through the outer catch,
                        // which restores the PRODUCTION state and shows the localized text.
                        if (value1 != JOptionPane.YES_OPTION) // cancel
                            throw new RuntimeException(systemSettings.getLocalizedText("end-job-cancelled"));

                    }
                    jobOrder.setOperatorEnteredProductionQuantity(jobOrder.getProducedCycleQuantity());
                    logger.info("endJobFunction LEVEL-3.1 jobOrderOperationId {}, workstationId {}, operatorEnteredProductionQuantity {}",
                            jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, jobOrder.getProducedCycleQuantity());
                }

                // Skipping pallets needs panel master approval, and a refusal returns without an
                // error.
                if (value == options[0]) { // skip pallets
                    MessageDialogs.showMessageWithReport(null, AppContext.getInstance().getLocalizedText("only-panel-master-can-approval"),
                            JOptionPane.INFORMATION_MESSAGE, null);
                    boolean isPanelMaster = CollectionUtils.askPanelMasterApproval(null);

                    if (!isPanelMaster) {
                        return;
                    }

                }
                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-3");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-4 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                RequestEndJOb endJOb;
                // With nothing produced and a single stock, the request is built directly after a
                // confirmation. The map then has one entry. Collectors.toMap throws on duplicate
                // stock ids or a null quantity.
                if (jobOrder.getProducedCycleQuantity() == 0 && jobOrder.getStockToProduceList().size() == 1) {
                    int value2 = (int) MessageDialogs.showYesNo(null, previousTag, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                    if (value2 != JOptionPane.YES_OPTION) {// cancel
                        throw new RuntimeException("END_JOB End Job Cancelled");

                    }

                    endJOb = new RequestEndJOb();
                    endJOb.setJobOrderId(jobOrder.getJobOrderId());
                    endJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
                    endJOb.setPlannedQuantity(plannedQuantity);
                    endJOb.setOperatorEnteredProductionQuantity(jobOrder.getProducedCycleQuantity());
                    endJOb.setEndJobWithNewJobOrder(systemSettings.getDcdSettings().isEndJobWithNewJobOrder());

                    Map<Integer, Double> operatorEnteredStockCountMap = stockToProduceList.stream()
                            .collect(Collectors.toMap(JobOrderStockDto::getStockId, JobOrderStockDto::getQuantity));
                    endJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
                } else {
                    // Job values are pushed before either request is built, so the request sees
                    // current values.
                    if (CollectionUtils.isEmpty(usedpalletList) && externalJob) {
                        DassDataManager.getInstance().pushJobValueProperties();
                        endJOb = buildEndJobRequestWithTransfer(jobOrder, workstationId, plannedQuantity, jobOrder.getProducedCycleQuantity());
                    } else {
                        DassDataManager.getInstance().pushJobValueProperties();
                        endJOb = buildEndJobRequestWithPallets(jobOrder, workstationId, plannedQuantity, usedpalletList, changeFormEventListener, false);
                    }
                }
                endJOb.setActualSetupDuration(jobOrder.getSetupDuration());
                endJOb.setActualTotalDuration(jobOrder.getJobOrderCurrentDuration());

                // Set after the request is built, because both builders create a fresh request.
                if (value == options[0]) { // skip pallets
                    endJOb.setSkipPallet(true);
                }
                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-4");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-5 jobOrderOperationId {}, workstationId {}, endJOb {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, endJOb);

                // An already completed job is not treated as an error
                try {
                    jobOrderOperationService.endJob(endJOb);

                } catch (Exception e) {
                    // Only the already-completed case is swallowed, so local cleanup still runs.
                    // Any other failure, including one with no message, goes to the outer catch
                    // and the job stays in production.
                    if (e.getMessage() == null || !e.getMessage().contains("JOB_IS_ALREADY_COMPLETED")) {
                        throw e;
                    }
                }

                // These run only after the server accepted the end, or reported the job as already
                // completed.
                StopCauseService.getInstance().finishStopCause(jobOrder, null);

                jobOrderRecordService.onJobEnded(jobOrder);

                finishJobOrder(jobOrder);

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-5");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-6 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

                endJobForEmployees(jobOrder, workstationId);

                // The server side is already ended here, so commit failures are only logged and
                // the state is not reverted.
                try {
                    WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
                    logger.info("endJobFunction LEVEL-6.1");
                    logger.info("endJobFunction LEVEL-6.2");

                    DassDataManager.getInstance().commitPropertiesChanges(true);
                    logger.info("endJobFunction LEVEL-6.3");

                    DassDataManager.getInstance().commitJobValuesChangesForced(true);
                    logger.info("endJobFunction LEVEL-6.4");

                    DassDataManager.getInstance().pushChangesToDB2();
                    logger.info("endJobFunction LEVEL-6.5");

                } catch (Exception ex){
                    logger.error("endJobFunction Commit changes Exception", ex);
                }

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-6");
                stopwatch.reset();
                stopwatch.start();
                logger.info("endJobFunction LEVEL-7 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                List<PanelEmployeeDto> employeeDtos;
                // In manual counting mode workstationId is switched to the job's own workstation.
                // From here on, including the state updates and the finally block, that id is
                // used.
                if (systemSettings.isManuelCountingMode() && jobOrder.getJobOrderOperationDetailDto() != null) {
                    workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                    employeeDtos = jobOrder.getMyWorkingEmployees();
                } else {
                    employeeDtos = systemSettings.getEmployeeList();
                }

                // An operation id of 0 with a null start date marks employees as having no job.
                // The loop below mirrors this on the in-memory objects.
                employeeAssignmentRepository.updateEmployeeJobOrderOperationId(employeeDtos, 0, null,
                        systemSettings.getShiftId(), systemSettings.getShiftStartDate(),
                        workstationId);

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-7");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-8 jobOrderOperationId {}, workstationId {}, employeeDtos {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, employeeDtos);

                if (!CollectionUtils.isEmpty(employeeDtos)) {
                    logger.info("Level 15 updateEmployeesJobOrderOperation after end job for employees {}", employeeDtos);
                    for (PanelEmployeeDto employeeDto : employeeDtos){
                        employeeDto.setJobOrderOperationId(0);
                        employeeDto.setJobStartDate(null);
                        employeeDto.setJobOrderState(WorkStationStateEnum.WAITING_FOR_JOB);
                    }
                }

                // Boolean.TRUE.equals treats a null setting as off.
                if (Boolean.TRUE.equals(plantDetail.getAutoErpWorkorderConfirmation())) {
                    pauseAndReport(jobOrder.getJobOrderOperationDetailDto().getReferenceId(), plantDetail.getPlantId());
                }

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-8");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-9 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                // Send end job message
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)
                        && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender() != null
                        && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender()) {
                    // The sender flag is read from the job's own workstation entry, and a null
                    // flag counts as off.
                    logger.info("endJobFunction LEVEL-10 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                    sendEndJobMessages(jobOrder, jobOrder.getJobOrderOperationDetailDto(), workstationId);
                }

                // A null flag counts as off. An IOException here is only logged, because the job
                // has already ended.
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)
                        && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null
                        && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                    try {
                        messageService.updateProcessedMessageStatusProcessed(jobOrder, MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES);
                    } catch (IOException pEx) {
                        logger.error("endJobFunction updateProcessedMessageStatusProcessed Error {}", pEx.getMessage(), pEx);
                    }
                }

                // Begin with another similar job
                if (plantDetail != null && plantDetail.getEnableBasicNextJobManagement() != null && plantDetail.getEnableBasicNextJobManagement().equals(true)) {
                    String msg = AppContext.getInstance().getLocalizedText("clone-last-job");
                    int answer = (int) MessageDialogs.showYesNo(null, msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                    // Clones from the operation id captured before the job values are reset.
                    if (answer == JOptionPane.YES_OPTION) {
                        cloneLastJob(jobOrderOperationId);
                    }
                }


                // Reset Job Values START
                resetJobValues(jobOrder, workstationId, changeFormEventListener);
               // Reset Job Values END


                jobOrder.setProductionState(WorkStationStateEnum.WAITING_FOR_JOB);
                // Waiting states are set after the reset, so the form and the database agree that
                // no job is running.
                jobOrder.setMachineState(MachineStateEnum.StandBy);

                WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.WAITING_FOR_JOB, "STEP9");

                WorkstationDao.getInstance().updateWorkStationPanelInformation(workstationId, systemSettings.getPanelId(),
                        WorkStationStateEnum.WAITING_FOR_JOB);

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-9");
                stopwatch.reset();
                logger.info("endJobFunction LEVEL-11 completed   workstationId {}", workstationId);

            }
        } catch (Exception pException) {
            logger.error("END_JOB Exception", pException);
            try {
                logger.info("END_JOB LEVEL-17");
                // Revert path: the job and workstation go back to PRODUCTION. For
                // message-controlled continuous lines an END_JOB_FOR_CONTINUES_LINES message is
                // sent. Failures here are logged so the error dialog below is still shown.
                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
                WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "STEP10");
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)
                        && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null
                        && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                    messageService.sendMessage(jobOrder.getJobOrderOperationId(), MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES, workstationId);
                }
                logger.info("END_JOB LEVEL-18 jobOrderData {}", jobOrder);
            } catch (Exception pEx) {
                logger.error("END_JOB Exception", pEx);
            }

            String message = pException.getMessage();
            // Some exceptions carry no message, so their toString is shown instead.
            if (message == null) {
                message = pException.toString();
            }

            ErrorInfo pErrorInfo = ErrorInfo.from(pException);
            MessageDialogs.showMessageWithReport(null, message,
                    JOptionPane.ERROR_MESSAGE, pErrorInfo);
        } finally {
            systemSettings.setEndJobStarted(false);
            AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(false);
            // The button may be null, and it is only touched when it is disabled.
            if (endJobButton != null && !endJobButton.isEnabled()) endJobButton.setEnabled(true);
            WebSocketDataManager.getInstance().markReady();
        }
    }


}
