package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.maintenance.JobSettingsDialog;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.form.FormType;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.JobSettings;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.joborder.RequestLoadJobDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MessageTypeEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a job order onto a workstation without operator input, either on a message request or on a
 * device request, and keeps the workstation flags and the message status in step with the result.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {

    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);

    WorkstationDao workStationRepository = WorkstationDao.getInstance();
    AppContext systemSettings = AppContext.getInstance();
    JobOrderEndService2 connectionManager = JobOrderEndService2.getInstance();

    MessageService messageService = MessageService.getInstance();


    private DataListenerRegistry deviceController;
    /**
     * Only the message checks come before the try block, so only they can throw IOException. Their
     * early returns skip the finally block: loadJobStarted is left untouched and markReady is not
     * called on those paths.
     */
    public void loadJobAutomatically(int workstationId,
                                         int jobOrderOperationId,
                                         ChangeFormEventListener changeFormEventListener,
                                         PlantDto plantDetail,
                                         boolean fromMessage,
                                         boolean fromDevice) throws IOException {
        // A null auto-control flag counts as off. In that case the message is marked skipped and
        // nothing is loaded.
        if(fromMessage && AppContext.panelWorkStationList.containsKey(workstationId) && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() == null || !AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg())){
            logger.info("loadJobFunctionAutomatically LEVEL-0 jobOrderOperationId: {}, fromMessage {}", jobOrderOperationId, fromMessage);
            messageService.updateProcessedMessageStatusToSkipped(jobOrderOperationId, MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES,workstationId);
            return;
        } else if(fromMessage && AppContext.panelWorkStationList.containsKey(workstationId) && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg())){
            logger.info("loadJobFunctionAutomatically LEVEL-0.1 jobOrderOperationId: {}, fromMessage {}", jobOrderOperationId, fromMessage);
            // A different job is already loaded, so the request is dropped and its message status
            // is left unchanged.
            if(AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder() != null && AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().isLoaded() && AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationId() != jobOrderOperationId){
                logger.info("loadJobFunctionAutomatically LEVEL-0.2 currentJobOrderOperationId {}, target jobOrderOperationId: {}, fromMessage {}",AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationId(), jobOrderOperationId, fromMessage);
                return;
            } else if(AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder() != null && AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().isLoaded() && AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationId() == jobOrderOperationId){
                logger.info("loadJobFunctionAutomatically LEVEL-0.3 currentJobOrderOperationId {}, target jobOrderOperationId: {}, fromMessage {}",AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationId(), jobOrderOperationId, fromMessage);
                messageService.updateProcessedMessageStatusProcessed(AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder(), MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES);
                return;
            }
        }
        JobSettingsDialog jobSettingsDialog;
        try {
            // plantDetail must not be null. A null value fails here and ends in the catch block as
            // an error dialog.
            logger.info("loadJobFunctionAutomatically LEVEL-1 workstationId: {}, plantDetail: {}, jobOrderOperationId: {}", workstationId, plantDetail.toString(), jobOrderOperationId);
            JobOrder jobOrder = JobOrderRegistry.getInstance().getJobOrder();
            // The shared job order is reset before the dialog runs. A cancelled dialog returns
            // with it still reset.
            jobOrder.reset();
            RequestLoadJobDto loadJobDto = new RequestLoadJobDto();
            JobOrderOperationDto jobOrderDetailDto = new JobOrderOperationDto();

            JobSettings settingsDto = new JobSettings();
            jobSettingsDialog = new JobSettingsDialog(plantDetail, settingsDto, jobOrder, loadJobDto, workstationId,jobOrderOperationId);

            if (!jobSettingsDialog.isContinueToLoad()) {
                // This return is inside the try block, so the finally block still clears
                // loadJobStarted and calls markReady.
                return;
            }

            logger.info("loadJobFunctionAutomatically LEVEL-2 jobOrder: {}, jobOrderOperationId: {}", jobOrder, jobOrderOperationId);
            jobOrder = jobSettingsDialog.getJobOrderData();
            loadJobDto = jobSettingsDialog.getLoadJobDto();
            jobOrderDetailDto = jobSettingsDialog.getJobOrderDetailDto();
            settingsDto = jobSettingsDialog.getSettingsDto();

            // The registry now holds the dialog's job order instead of the reset one.
            JobOrderRegistry.getInstance().setJobOrder(jobOrder);

            // The message is marked processed as soon as the dialog succeeds, before any device is
            // opened. A failed update is only logged and the load goes on.
            if(jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.containsKey(workstationId) && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg())){
                //Update Message Processed
                try {
                    messageService.updateProcessedMessageStatusProcessed(jobOrder, MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES);
                } catch (IOException e) {
                    logger.error("loadJobFunctionAutomatically LEVEL-2.1 Exception updateProcessedMessageStatusProcessed {}", e.getMessage(), e);
                }
            }

            boolean setup = settingsDto.isSetup();
            logger.info("loadJobFunctionAutomatically LEVEL-3 jobOrderDetailDto: {}, jobOrderOperationId: {}, loadJobDto: {}, setup: {}", jobOrderDetailDto, jobOrderOperationId, loadJobDto, setup);
            // The finally block clears this flag on every path out of the try block, including
            // exceptions.
            if(AppContext.panelWorkStationList.containsKey(workstationId))
                AppContext.panelWorkStationList.get(workstationId).setLoadJobStarted(true);

            clearStreamData();

            // Pure manual mode opens only the current employee's HSC channel, and does nothing if
            // the employee or the channel is null. Other modes bind the job to this workstation's
            // inputs.
            if (systemSettings.isPureManuelMode()) {
                PanelEmployeeDto employeeDto = AppContext.getInstance().getCurrentModeEmployee();
                if (employeeDto != null && employeeDto.getHscChannel() != null) {
                    DeviceListener.getIODevice()
                            .openChannels(Collections.singletonList(employeeDto.getHscChannel()));
                }
            } else {
                jobOrder.setDeviceId(workstationId);
                DeviceListener.getIODevice().openWorkstationInputs(workstationId);
                DeviceListener.getIODevice().startWorkstationListening(workstationId);
            }
            // Counters restart at zero before the open stop cause is finished and the operation is
            // initialized.
            jobOrder.setProductionCounters(0, 0.0);
            try {
                // A failure here is logged only and does not stop the load.
                StopCauseService.getInstance().finishStopCause(jobOrder, (Date) null);
                logger.info("loadJobFunctionAutomatically LEVEL-4 workstation {}, jobOrderId {} LEVEL-4", workstationId, jobOrder.getJobOrderId());
            } catch (Exception ec) {
                logger.error("loadJobFunctionAutomatically LEVEL-4.1 Exception finishStopCause {}", ec.getMessage(), ec);
            }

            // Cycle timeout is adjusted only for a percentage above zero. A value of 0.0 leaves it
            // unchanged.
            if (PropertiesUtil.getInstance().getCycleTimeoutPercentage() > 0.0)
                setCycleTimeoutAccordingToCycleDuration(jobOrder);

            logger.info("loadJobFunctionAutomatically LEVEL-5 workstation {}, jobOrderId {} LEVEL-5", workstationId, jobOrder.getJobOrderId());
            Date startDate = new Date();
            try {
                // If initialization fails, the error is logged and the load still continues to the
                // state updates.
                connectionManager.initializeJobOrderOperationForLoad(jobOrder, 0, startDate, setup);
            } catch (Exception ex){
                logger.error("loadJobFunctionAutomatically LEVEL-5.1 Exception initializeJobOrderOperationForLoad {}", ex.getMessage(), ex);
            }

            if (AppContext.getInstance().isSourceIIotDevices() || (systemSettings.isProtocolDataProcessService() && systemSettings.isProtocolWorkstation(workstationId))) {
                deviceController.setDataReceivingEnabled(true, jobOrder.getDeviceId());
                if(AppContext.panelWorkStationList.containsKey(jobOrder.getDeviceId())) {
                    AppContext.panelWorkStationList.get(jobOrder.getDeviceId()).setActiveReceivingDataDynamicallyIfAnyChange(true);
                }
            }
            logger.info("loadJobFunctionAutomatically LEVEL-6 workstation {}, jobOrderId {} LEVEL-6", workstationId, jobOrder.getJobOrderId());
            // From here on, workstationId is the operation's workstation rather than the argument.
            // The state update, the catch block and the finally block all use this value.
            workstationId = jobOrderDetailDto.getWorkStation().getWorkStationId();
            if (setup) {
                jobOrder.setProductionState(WorkStationStateEnum.SETUP);
                // A positive setup duration from the settings overrides the job's expected one.
                // For example, 0 keeps the job's value and 900 replaces it.
                long setupDuration = jobOrder.getExpectedSetupDuration();
                if (settingsDto.getSetupDuration() > 0L)
                    setupDuration = settingsDto.getSetupDuration();

                jobOrder.setExpectedSetupDuration(setupDuration);

                try {
                    // If this database update fails, the in-memory production state set above
                    // stays as SETUP.
                    WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.SETUP, "loadJobFunctionAutomatically LEVEL-6");
                } catch (SQLException es) {
                    logger.error("loadJobFunctionAutomatically LEVEL-6.1 Exception updateWorkStationState {}", es.getMessage(), es);
                }
                // Machine state becomes Setup only in manual counting mode.
                if (systemSettings.isManuelCountingMode()) {
                    jobOrder.setMachineState(MachineStateEnum.Setup);
                }
            } else {
                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
                // Machine state becomes Running only in pure manual mode.
                if (systemSettings.isPureManuelMode()) {
                    jobOrder.setMachineState(MachineStateEnum.Running);
                }

                try {
                    WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "loadJobFunctionAutomatically LEVEL-6");
                } catch (SQLException eq) {
                    logger.error("loadJobFunctionAutomatically LEVEL-6.2 Exception updateWorkStationState {}", eq.getMessage(), eq);
                }
            }

            // The panel information is keyed by the workstation id from the load request, not by
            // workstationId.
            workStationRepository.updateWorkStationPanelInformation(
                    loadJobDto.getWorkstationId(), systemSettings.getPanelId(), jobOrder.getProductionState());
            WebSocketDataManager.getInstance().prepareMachineStateData(false, new Date());

            // The listener is optional. With null, the current form stays open.
            if (changeFormEventListener != null) {
                ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
                changeFormEventListener.changeForm(changeFormEvent);
            }

            refreshOperationSelection();

            logger.info("loadJobFunctionAutomatically LEVEL-7 completed successfully. workstation {}, jobOrderId {} LEVEL-7", workstationId, jobOrder.getJobOrderId());
        }
        catch (Exception e) {
            logger.error("loadJobFunctionAutomatically Exception {}", e.getMessage(), e);
            // The message is marked failed only for a positive workstation id with auto control
            // on. It uses the original jobOrderOperationId.
            if (workstationId > 0
                    && AppContext.panelWorkStationList.containsKey(workstationId)
                    && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg())) {
                //Update Message Failed
                try {
                    messageService.updateProcessedMessageStatusToFailed(jobOrderOperationId,
                            MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES, workstationId);
                } catch (IOException ex) {
                    logger.error("loadJobFunction LEVEL-9.1 updateProcessedMessageStatusToFailed: {}", ex.getMessage(), ex);
                }
            }

            // Drops the RFID employee's HSC channel so a failed load leaves no channel assigned in
            // manual counting mode.
            if (systemSettings.isManuelCountingMode() && systemSettings.getActiveRfidEmployee() != null) {
                systemSettings.getActiveRfidEmployee().setHscChannel(null);
            }

            String message = e.getMessage();
            // Some exceptions carry no message, so toString gives the dialog some text.
            if (message == null)
                message = e.toString();

            message = AppContext.localizeMessage(message);
            MessageDialogs.showMessageWithReport(null, message, 0, ErrorInfo.fromException(e));

            return;
        } finally {
            logger.info("loadJobFunctionAutomatically final block");
            if(AppContext.panelWorkStationList.containsKey(workstationId))
                AppContext.panelWorkStationList.get(workstationId).setLoadJobStarted(false);

            WebSocketDataManager.getInstance().markReady();
        }
    }


}
