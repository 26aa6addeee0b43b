package com.bellerel.desktop.service;

import com.bellerel.desktop.datamanager.PanelDataManager;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.counter.WorkStationCounter;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.EmployeeAssignmentRepository;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.message.ResponseMessageAuditLogDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.workstationoperator.RequestEndJOb;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MessageTypeEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderEndService  implements Localizable, BarcodeEventListener, JobOrderEventHandler {
    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);
    private String dialogTitle;
    EmployeeAssignmentRepository employeeAssignmentRepository = EmployeeAssignmentRepository.getInstance();

    AppContext systemSettings = AppContext.getInstance();
    EndJobApiService jobOrderOperationService = EndJobApiService.getInstance();
    EmployeeStateService jobOrderRecordService = EmployeeStateService.getInstance();
    MessageService messageService = MessageService.getInstance();


    /**
     * Ends the job order on its own workstation: sends the end request, closes local state and
     * puts the station back to waiting for a job. The early returns before the try leave all flags
     * untouched. Any exception after that rolls the station back to PRODUCTION.
     */
    public void endJobAutomatically(JobOrder jobOrder, boolean fromMessage, boolean fromDevice, PanelCommunicationDto panelCommunicationDto) {
        int workstationId = systemSettings.getWorkstationId();
        if (!jobOrder.isLoaded() || jobOrder.getJobOrderOperationDetailDto() == null || jobOrder.getJobOrderOperationDetailDto().getWorkStation() == null) {
            logger.error("endJobFunctionAutomatically jobOrder is not loaded");
            return;
        }

        // From here on the workstation is the job order's, not the panel's configured one. All
        // lookups and the finally block use this id.
        workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();

        // A message-triggered end is refused when the station is not controlled by messages; a
        // null flag counts as false. The message is marked cancelled so it is not picked up again.
        // Without a DTO or message type, the end goes ahead.
        if (fromMessage && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() == null || !AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) && panelCommunicationDto != null && panelCommunicationDto.getMessageType() != null) {
            //return from method
            logger.info("endJobFunctionAutomatically fromMessage is true, but auto job control by message is false, returning");
            try {
                messageService.updateProcessedMessageStatusToCancelled(jobOrder.getJobOrderOperationId(), MessageTypeEnum.fromText(panelCommunicationDto.getMessageType().getMessage()), workstationId);
            } catch (IOException e) {
                logger.error("endJobFunctionAutomatically updateProcessedMessageStatusToCancelled error {}", e.getMessage(),e);
            }
            return;
        }

        // Stops here when the message asks for more than the planned quantity; the limit is kept
        // on the job order instead.
        if (limitQuantityFromMessage(jobOrder, fromMessage, panelCommunicationDto)) {
            return;
        }


        try {
            PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
            // These flags are set inside the try, so the finally block clears endJobStarted even
            // when shouldAbortEndJob returns or a step throws.
            WebSocketDataManager.getInstance().suspend();
            logger.info("endJobFunctionAutomatically LEVEL-1 jobOrderData {}, jobOrderOperationId {}, workstationId {}", jobOrder, jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(true);
            WebSocketDataManager.getInstance().markProcessed(true, new Date());
            PanelDataManager.getInstance().setPaused(true);
            int jobOrderOperationId = jobOrder.getJobOrderOperationId();
            int plannedQuantity = jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity();
            List<JobOrderStock> stockToProduceList = jobOrder.getStockToProduceList();

            logger.info("endJobFunctionAutomatically LEVEL-2 jobOrderOperationId {}, workstationId {}, plantDetail {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, plantDetail);

            if (shouldAbortEndJob(jobOrder, plantDetail)) {
                return;
            }

            boolean externalJob = jobOrder.getPositionStatus() != null && jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB);
            logger.info("endJobFunctionAutomatically LEVEL-3 jobOrderOperationId {}, workstationId {}, externalJob {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, externalJob);
            List<ResponsePalletDto> palletList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrderOperationId);
            logger.info("endJobFunctionAutomatically LEVEL-4 jobOrderOperationId {}, workstationId {}, externalJob {}, palletList {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, externalJob, palletList);
            RequestEndJOb endJOb;

            // Nothing produced and exactly one stock item: the planned stock quantities are sent
            // as the operator-entered counts. With one item toMap cannot meet a duplicate key, but
            // a null quantity throws and lands in the catch.
            if (jobOrder.getProducedCycleQuantity() == 0 && jobOrder.getStockToProduceList().size() == 1) {
                logger.info("endJobFunctionAutomatically LEVEL-4.1 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                endJOb = new RequestEndJOb();
                endJOb.setJobOrderId(jobOrder.getJobOrderId());
                endJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
                endJOb.setPlannedQuantity(plannedQuantity);
                endJOb.setOperatorEnteredProductionQuantity(jobOrder.getProducedCycleQuantity());
                endJOb.setEndJobWithNewJobOrder(AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
                Map<Integer, Double> operatorEnteredStockCountMap = stockToProduceList.stream()
                        .collect(Collectors.toMap(JobOrderStockDto::getStockId, JobOrderStockDto::getQuantity));
                endJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
            } else if (!CollectionUtils.isEmpty(palletList) || !externalJob) {
                logger.info("endJobFunctionAutomatically LEVEL-4.2 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                PanelDataManager.getInstance().flush();
                endJOb = buildEndJobRequestWithPallets(jobOrder, workstationId, plannedQuantity, palletList, null, true);
            } else {
                logger.info("endJobFunctionAutomatically LEVEL-4.3 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                PanelDataManager.getInstance().flush();
                endJOb = buildExternalEndJobRequest(jobOrder, workstationId, plannedQuantity, jobOrder.getProducedCycleQuantity());
            }

            endJOb.setActualSetupDuration(jobOrder.getSetupDuration());
            endJOb.setActualTotalDuration(jobOrder.getJobOrderCurrentDuration());

            logger.info("endJobFunctionAutomatically LEVEL-5 jobOrderOperationId {}, workstationId {}, endJOb {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, endJOb);
            // If the server call throws, none of the local cleanup below runs and the catch
            // restores PRODUCTION.
            jobOrderOperationService.sendEndJob(endJOb);
            logger.info("endJobFunctionAutomatically LEVEL-6 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            //job over
            StopCauseService.getInstance().finishStopCause(jobOrder, null);
            jobOrderRecordService.resetEmployeeStates(jobOrder);
            finishJobOrder(jobOrder);
            endJobForEmployees(jobOrder, workstationId);

            WebSocketDataManager.getInstance().markProcessed(true, new Date());
            PanelDataManager.getInstance().setReloadNeeded(true);
            PanelDataManager.getInstance().setPaused(true);
            PanelDataManager.getInstance().reload();
            logger.info("endJobFunctionAutomatically LEVEL-7 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            List<PanelEmployeeDto> employeeDtos = null;
            // In manual counting mode only the employees working on this job are released;
            // otherwise every employee of the panel is.
            if (systemSettings.isManuelCountingMode() && jobOrder.getJobOrderOperationDetailDto() != null) {
                workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                employeeDtos = jobOrder.getMyWorkingEmployees();
            } else {
                employeeDtos = systemSettings.getEmployeeList();
            }

            logger.info("endJobFunctionAutomatically LEVEL-8 jobOrderOperationId {}, workstationId {}, employeeDtos {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, employeeDtos);

            // Saves the assignments with operation 0 before the DTOs are cleared below. An empty
            // or null list still reaches this call.
            employeeAssignmentRepository.saveEmployeeAssignments(employeeDtos, 0, null, systemSettings.getShiftId(), systemSettings.getShiftStartDate(), workstationId);
            if (!CollectionUtils.isEmpty(employeeDtos)) {
                logger.info("endJobFunctionAutomatically LEVEL-9 jobOrderOperationId {}, workstationId {}, employeeDtos {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, employeeDtos);
                for (PanelEmployeeDto employeeDto : employeeDtos) {
                    employeeDto.setJobOrderOperationId(0);
                    employeeDto.setJobStartDate(null);
                    employeeDto.setJobOrderState(WorkStationStateEnum.WAITING_FOR_JOB);
                }
            }

            logger.info("endJobFunctionAutomatically LEVEL-10 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            if (plantDetail.getAutoErpWorkorderConfirmation().equals(true)) {
                logger.info("endJobFunctionAutomatically LEVEL-11 jobOrderOperationId {}, workstationId {}, autoErpWorkorderConfirmation {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, plantDetail.getAutoErpWorkorderConfirmation());
                pauseAndReport(jobOrder.getJobOrderOperationDetailDto().getReferenceId(), plantDetail.getPlantId().intValue());
            }

            // End-job messages go out only from a continuous line station that is a message sender
            // and is not itself message-controlled, and only when the end came from the device. A
            // station ended by message therefore does not send them again.
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender() != null && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender() &&
                    (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() == null || !AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) && fromDevice) {
                logger.info("endJobFunctionAutomatically LEVEL-12 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                sendEndJobMessages(jobOrder, jobOrder.getJobOrderOperationDetailDto(), workstationId);
            }

            boolean processNextMessage = false;

            // For message-controlled continuous lines the END_JOB message is marked processed. The
            // next pending job is loaded at the end only if this succeeded; an IOException here is
            // logged and the end still completes.
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                try {
                    messageService.updateProcessedMessageStatusProcessed(jobOrder, MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES);
                    logger.info("endJobFunctionAutomatically LEVEL-13 processNextMessage is true workstationId {}", workstationId);
                    processNextMessage = true;
                } catch (IOException e) {
                    logger.error("endJobFunctionAutomatically updateProcessedMessageStatusProcessed Error {}", e.getMessage(),e);
                }
            }


            // Resets channels, counters and the job order before the state below is written as
            // WAITING_FOR_JOB.
            resetJobValues(jobOrder, workstationId, AppContext.getInstance().getMainFrame().getChangeFormEventListener());
            refreshOperationSelection();


            jobOrder.setProductionState(WorkStationStateEnum.WAITING_FOR_JOB);
            jobOrder.setMachineState(MachineStateEnum.StandBy);
            WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.WAITING_FOR_JOB, "endJobFunction LEVEL-10");
            WorkstationDao.getInstance().pushToMachineStatusChangeToDb(workstationId, systemSettings.getPanelId(), WorkStationStateEnum.WAITING_FOR_JOB);

            logger.info("endJobFunctionAutomatically LEVEL-14 completed workstationId {}", workstationId);

            if (processNextMessage) {
                logger.info("endJobFunctionAutomatically LEVEL-15 processNextMessage is true workstationId {}", workstationId);
                // An IOException from loading the next job reaches the catch, which sets
                // PRODUCTION again although this job was already ended.
                loadPendingMessageJob(workstationId, plantDetail);
            }
        } catch (Exception ex) {
            logger.error("endJobFunctionAutomatically ERROR LEVEL-1 {}", ex.getMessage(),ex);
            try {
                logger.error("endJobFunctionAutomatically ERROR LEVEL-2 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
                WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "STEP10");
                // Puts the END_JOB message back so it can be processed again after the failed end.
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                    messageService.revertProcessedMessageStatus(jobOrder.getJobOrderOperationId(), MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES, workstationId);
                }
                logger.error("endJobFunctionAutomatically ERROR LEVEL-3 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            } catch (Exception ex2) {
                logger.error("endJobFunctionAutomatically ERROR catch Exception {}", ex2.getMessage());
                ex.printStackTrace();
            }
            String errorMsg = ex.getMessage();
            if (errorMsg == null) {
                errorMsg = ex.toString();
            }
            MessageDialogs.showMessageWithReport(null, errorMsg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
            ex.printStackTrace();

        } finally {
            AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(false);
            WebSocketDataManager.getInstance().clearDataList();
        }

    }

    /**
     * Looks for a processed message for this workstation. If one exists, it loads the job it
     * targets, which may be on another workstation. With no such message nothing happens.
     */
    public void loadPendingMessageJob(int workstationId, PlantDto plantDetail) throws IOException {
        ResponseMessageAuditLogDto byMonitorIdAndMessageStatusProcessed = messageService.findByMonitorIdAndMessageStatusProcessed(workstationId);
        if (byMonitorIdAndMessageStatusProcessed != null) {
            logger.info("MessageAuditLogWebService checkLastMessageForLoadJobAutomatically checkPendingMessagesForLoadJobAutomatically LEVEL-2 workstationId {}, response {}", workstationId, byMonitorIdAndMessageStatusProcessed);
            loadJobAutomatically(byMonitorIdAndMessageStatusProcessed.getTargetWorkstationId(), byMonitorIdAndMessageStatusProcessed.getTargetJobOrderOperationId(), null, plantDetail, true, false);
        }
    }

    /**
     * True means the caller must not end the job. Only the first stock item's quantity is
     * compared. A null, zero or negative message quantity never limits. Example: message 120,
     * first item 100, so the limit 120 is stored and true is returned.
     */
    private static boolean limitQuantityFromMessage(JobOrder jobOrder, boolean fromMessage, PanelCommunicationDto panelCommunicationDto) {
        if (fromMessage && panelCommunicationDto != null && panelCommunicationDto.getQuantityForEndJobOrder() != null && panelCommunicationDto.getQuantityForEndJobOrder() > 0 && jobOrder.getStockToProduceList() != null && !jobOrder.getStockToProduceList().isEmpty()) {
            double quantityForEndJobOrder = panelCommunicationDto.getQuantityForEndJobOrder();
            double produceQuantity = jobOrder.getStockToProduceList().get(0).getQuantity();
            if (quantityForEndJobOrder > produceQuantity) {
                //return from method
                logger.warn("endJobFunctionAutomatically fromMessage quantityForEndJobOrder {} is bigger than produceQuantity {}, returning", quantityForEndJobOrder, produceQuantity);
                jobOrder.setEndJobQuantityLimit(quantityForEndJobOrder);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears everything tied to the finished job and returns the form to BACK. Reads of the job
     * order's fields must come before resetValues.
     */
    public void resetJobValues(JobOrder jobOrder, int workstationId, ChangeFormEventListener changeFormEventListener) {
        logger.info("endJobFunction resetJobValues LEVEL-1 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

        // Scrap and rework data is processed before the job's data is cleared. An IOException is
        // logged and clearing goes on anyway.
        try {
            ScrapReworkService.getInstance().oneTimeProcessAllJobScrapReworkDataBeforeClosingJob();
        } catch (IOException e) {
            logger.error("endJobFunction resetJobValues LEVEL-2 oneTimeProcessAllJobScrapReworkDataBeforeClosingJob ERROR {}", e.getMessage(),e);
        }
        ScrapReworkService.getInstance().clearJobOrderData(jobOrder.getJobOrderId());

        resetStaticJobState();

        // Pure manual mode frees only the HSC channels held by working employees, skipping those
        // without one. Otherwise the whole workstation's channels are cleared and it is
        // unregistered.
        if (systemSettings.isPureManuelMode()) {
            if (!jobOrder.getMyWorkingEmployees().isEmpty()) {
                List<HSCEnum> list = jobOrder.getMyWorkingEmployees().stream().map(PanelEmployeeDto::getHscChannel).filter(Objects::nonNull).collect(Collectors.toList());
                DeviceListener.getIODevice().clearHscChannels(list);
            }
        } else {
            DeviceListener.getIODevice().clearWorkStationChannels(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
            DeviceListener.getIODevice().unregisterWorkStation(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
        }
        if (jobOrder.getMyWorkingEmployees() != null && !jobOrder.getMyWorkingEmployees().isEmpty()) {
            jobOrder.getMyWorkingEmployees().forEach(item -> item.setHscChannel(null));
        }
        if (AppContext.panelWorkStationList.containsKey(workstationId)) {
            WorkStationCounter.clearCountingValue(workstationId);
        }

        // The success dialog is shown unless the job's workstation is configured to skip it. A
        // workstation missing from the list always gets the dialog. invokeLater keeps it on the
        // Swing thread and does not block the end-job flow.
        if (!AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getWorkStationIdOf(jobOrder)) || !AppContext.panelWorkStationList.get(AppContext.getInstance().getWorkStationIdOf(jobOrder)).getSkipEndJobSaveSuccessfulModal()) {
            logger.info("endJobFunction resetJobValues LEVEL-3 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            SwingUtilities.invokeLater(() -> MessageDialogs.showMessageWithReport(null, dialogTitle, JOptionPane.INFORMATION_MESSAGE, null));
        }
        AppContext.labelListToBeReplacedMap.clear();

        // Must follow the channel and dialog steps above, which still read the job's workstation.
        jobOrder.resetValues();
        logger.info("endJobFunction resetJobValues LEVEL-4 dataStreamQueue size:{}", AppContext.iiotStreamData.size());
        logger.info("endJobFunction resetJobValues LEVEL-5 " + " workstationId {}", workstationId);
        if (changeFormEventListener != null) {
            ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
            changeFormEventListener.changeForm(changeFormEvent);
        }
        logger.info("endJobFunction resetJobValues LEVEL-6 " + " workstationId {}", workstationId);
    }


    public void refreshOperationSelection() {
        if (systemSettings.getMainFrame() != null && systemSettings.getMainFrame().operationSelectionForm != null) {
            systemSettings.getMainFrame().operationSelectionForm.refresh();
        }
    }


    /**
     * Records the job's final duration for performance, then updates each working employee with 0
     * as the first argument.
     */
    public void endJobForEmployees(JobOrder jobOrder, int workstationId) {
        updatePerformance(jobOrder, jobOrder.getJobOrderCurrentDuration(), true, workstationId);

        if (!jobOrder.getMyWorkingEmployees().isEmpty()) {
            for (PanelEmployeeDto employeeDto : jobOrder.getMyWorkingEmployees()) {
                updateEmployeePerformance(0, employeeDto, jobOrder, true);
            }
        }
    }

}
