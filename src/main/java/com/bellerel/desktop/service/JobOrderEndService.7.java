package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.counter.WorkStationCounter;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.maintenance.JobSettingsDialog;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.JobSettings;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.protocol.events.DataListenerRegistry;
import com.bellerel.desktop.protocol.events.IoDatagram;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.joborder.RequestLoadJobDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MessageTypeEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.google.common.base.Stopwatch;
import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Loads job orders from MQTT messages and from the desktop UI, including the start-up steps
// and the end-of-load bookkeeping.
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {
    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);

    WorkstationDao workStationRepository = WorkstationDao.getInstance();
    AppContext systemSettings = AppContext.getInstance();
    JobOrderEndService2 jobOrderEndService2 = JobOrderEndService2.getInstance();
    MessageService messageService = MessageService.getInstance();

    private DataListenerRegistry dataListenerRegistry;


    public boolean loadNewJobByMqtt(IoDatagram datagramDto, JobOrder currentJobOrder, ChangeFormEventListener changeFormEventListener) {
        boolean isJobWillChange = false;
        Integer jobOrderOperationId = datagramDto.getMqttLoadJobDto().getJobOrderOperationId();
        Integer workstationId = datagramDto.getMqttLoadJobDto().getWsId();
        String materialCode = datagramDto.getMqttLoadJobDto().getMaterialCode();
        String batch = datagramDto.getMqttLoadJobDto().getBatch();
        // The operation id takes priority; the material code is only used when the operation id is
        // absent. Without a workstation id, nothing changes and the method returns false.
        if (jobOrderOperationId != null && workstationId != null) {
            JobOrder newJobOrder = JobOrderRegistry.getInstance().findByOperationId(jobOrderOperationId);
            boolean isResetJobValues = shouldResetJobValues(datagramDto, currentJobOrder, newJobOrder);
            // The current job ends when the new one is not yet registered, or when the same job
            // restarted its counter. A registered job with no reset is left running, and nothing
            // is loaded for it.
            if (currentJobOrder != null && (newJobOrder == null || isResetJobValues)) {
                logger.info("KafkaConsumerService ProtocolDataProcessService loadNewJobByMqtt LEVEL-1 deviceId = {}, jobOrderOperationId {}, isResetJobValues = {}",
                        workstationId, jobOrderOperationId, isResetJobValues);
                JobOrderEndService.getInstance().endJobAutomatically(currentJobOrder, false, true, null);
                isJobWillChange = true;
            }
            if (newJobOrder == null) {
                logger.info("KafkaConsumerService ProtocolDataProcessService loadNewJobByMqtt LEVEL-2 deviceId = {}, jobOrderOperationId = {}",
                        workstationId, jobOrderOperationId);
                // A failed load is only logged. The return value still reports true if the current
                // job was already ended above.
                try {
                    this.loadJobAutomatically(workstationId, jobOrderOperationId, changeFormEventListener, systemSettings.getPlantDetail(), false, false);
                    isJobWillChange = true;
                } catch (Exception e) {
                    logger.error("loadNewJobByMqtt e {} ", e.getMessage(), e);
                }
            }
        } else if (materialCode != null && !materialCode.isEmpty() && workstationId != null) {
            JobOrder newJobOrder = JobOrderRegistry.getInstance().findByMaterialCode(materialCode, workstationId);
            boolean isResetJobValues = shouldResetJobValues(datagramDto, currentJobOrder, newJobOrder);
            if (currentJobOrder != null && (newJobOrder == null || isResetJobValues)) {
                logger.info("KafkaConsumerService ProtocolDataProcessService loadNewJobByMqtt LEVEL-1 deviceId = {}, materialCode {}, isResetJobValues = {}",
                        workstationId, materialCode, isResetJobValues);
                JobOrderEndService.getInstance().endJobAutomatically(currentJobOrder, false, true, null);
                isJobWillChange = true;
            }
            if (newJobOrder == null) {
                // A fresh registry entry is reset before loading, so it starts without leftover
                // values.
                newJobOrder = JobOrderRegistry.getInstance().createNew();
                newJobOrder.reset();
                logger.info("KafkaConsumerService ProtocolDataProcessService loadNewJobByMqtt LEVEL-2 deviceId = {}, materialCode = {}",
                        workstationId, materialCode);
                try {
                    this.loadJobByMaterialCode(materialCode, null, batch, null, newJobOrder, workstationId, changeFormEventListener, null);
                    isJobWillChange = true;
                } catch (Exception e) {
                    logger.error("loadNewJobByMqtt e {} ", e.getMessage(), e);
                }
            }
        }
        return isJobWillChange;
    }

    // True only when resetting is enabled, the same job is reloaded and its HSC_1 counter dropped back to zero.
    private static boolean shouldResetJobValues(IoDatagram datagramDto, JobOrder currentJobOrder, JobOrder newJobOrder) {
        int lastHsc1Value = 0;
        // The feature is off unless the system property is exactly "true", case-insensitive; any
        // other value disables it.
        boolean resetJobValues = Boolean.parseBoolean(PropertiesUtil.getInstance().getSystemPropertyOrDefault("workstation.job.reset.values", "false"));
        if (!resetJobValues) {
            return false;
        }
        if (datagramDto == null) {
            return false;
        }
        if (currentJobOrder != null && currentJobOrder.getHscMap() != null && currentJobOrder.getHscMap().containsKey(HSCEnum.HSC_1) && currentJobOrder.getHscMap().get(HSCEnum.HSC_1) != null) {
            logger.debug("KafkaConsumerService ProtocolDataProcessService validateJobOrder currentJobOrder.getHscMap() HSC_1 = {}", currentJobOrder.getHscMap().get(HSCEnum.HSC_1));
            lastHsc1Value = currentJobOrder.getHscMap().get(HSCEnum.HSC_1);
        }
        // True only for the same registered job when the incoming HSC_1 value is 0 and the stored
        // one was positive. Example: stored HSC_1 = 120, datagram fHSC1 = 0 gives true; a stored 0
        // or a missing HSC_1 entry always gives false.
        return newJobOrder != null && currentJobOrder == newJobOrder && datagramDto.getfHSC1() == 0 && lastHsc1Value > 0;
    }

    public void loadJob(JobOrder jobOrder, PanelLoadJobOrderOperationDto selectedJobOrderOperation, ChangeFormEventListener changeFormEventListener, PlantDto plantDetail, JButton loadJobButton) {
        Stopwatch stopwatch = CollectionUtils.newStopwatch();
        // This stays 0 when the selection has no workstation. The catch block uses workstationId >
        // 0 to skip the continuous-line failure report in that case.
        int workstationId = 0;
        if(selectedJobOrderOperation.getWorkstationId()!=null) {
            workstationId = selectedJobOrderOperation.getWorkstationId();
        }
        try {
            logger.info("loadJobFunction LEVEL-0 " + "jobOrder: {}, plantDetail: {}, JobOrderOperationId: {}",
                    jobOrder.toString(), plantDetail.toString(), selectedJobOrderOperation.getJobOrderOperationId());

            // The job is reset before the dialog opens. A cancelled or failed pre-check therefore
            // leaves it reset, and the finally block still re-enables the button.
            jobOrder.reset();
            RequestLoadJobDto loadJobDto = new RequestLoadJobDto();
            JobOrderOperationDto jobOrderDetailDto = new JobOrderOperationDto();
            JobSettings settingsDto = new JobSettings();

            JobSettingsDialog jobSettingsDialog = new JobSettingsDialog(AppContext.getInstance().getMainFrame(), true, jobOrder, selectedJobOrderOperation, loadJobDto, jobOrderDetailDto, plantDetail, settingsDto);
            // Returning here or at the next check skips the whole load, but the finally block
            // still runs markReady and clears the load-started flag.
            if (!jobSettingsDialog.isCheckOk()) {
                return;
            }

            jobSettingsDialog.setVisible(true);
            if (!jobSettingsDialog.isContinueToLoad()) {
                return;
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-0");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-1 " + "jobOrder: {}, JobOrderOperationId: {}", jobOrder, selectedJobOrderOperation.getJobOrderOperationId());
            // Take over the values chosen in the settings dialog
            jobOrder = jobSettingsDialog.getJobOrderData();
            selectedJobOrderOperation = jobSettingsDialog.getSelectedJobOrderOperation();
            loadJobDto = jobSettingsDialog.getLoadJobDto();
            jobOrderDetailDto = jobSettingsDialog.getJobOrderDetailDto();
            settingsDto = jobSettingsDialog.getSettingsDto();
            boolean setup = settingsDto.isSetup();

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-1");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-2 " + "jobOrderDetailDto: {}, JobOrderOperationId: {}, loadJobDto: {}, setup: {}", jobOrderDetailDto,
                    selectedJobOrderOperation.getJobOrderOperationId(), loadJobDto, setup);

            // From here on, the workstation comes from the dialog's selection, not the caller's.
            workstationId = selectedJobOrderOperation.getWorkstationId();
            setEmployeeToJob(jobOrder);

            WorkStationDto2 workStationDto = null;
            if (AppContext.panelWorkStationList.containsKey(workstationId)) {
                workStationDto = AppContext.panelWorkStationList.get(workstationId);
            }
            if (workStationDto != null) {
                // This flag is cleared in the finally block, looked up by the dialog-selected
                // workstation id, whether the load succeeds or fails.
                workStationDto.setLoadJobStarted(true);
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-2");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-3 " + "workstationId: {}, JobOrderOperationId: {}", workstationId,
                    selectedJobOrderOperation.getJobOrderOperationId());

            // Stream data from the previous job is dropped before any channel or device is
            // activated for the new one.
            clearStreamData();
            // In pure manual mode, only the employee's HSC channel is activated and the job gets
            // no device id. Otherwise, the device is activated before listening starts.
            if (systemSettings.isPureManuelMode()) {
                logger.info("loadJobFunction LEVEL-3.1 " + "workstationId: {}, JobOrderOperationId: {}", workstationId,
                        selectedJobOrderOperation.getJobOrderOperationId());

                PanelEmployeeDto employeeDto = AppContext.getInstance().getCurrentModeEmployee();
                if (employeeDto != null && employeeDto.getHscChannel() != null) {
                    logger.info("loadJobFunction LEVEL-3.2 " + "workstationId: {}, JobOrderOperationId: {}", workstationId,
                            selectedJobOrderOperation.getJobOrderOperationId());

                    DeviceListener.getIODevice().activateChannels(Collections.singletonList(employeeDto.getHscChannel()));
                }
            } else {
                logger.info("loadJobFunction LEVEL-3.3 " + "workstationId: {}, JobOrderOperationId: {}", workstationId,
                        selectedJobOrderOperation.getJobOrderOperationId());

                jobOrder.setDeviceId(workstationId);
                DeviceListener.getIODevice().activateDevice(workstationId);

                DeviceListener.getIODevice().startDeviceListening(workstationId);
            }

            // Counters are zeroed before the open stop cause is finished and before the job is
            // registered.
            jobOrder.setCounters(0, 0.0);

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-3");
            stopwatch.reset();
            stopwatch.start();

            try {
                logger.info("loadJobFunction LEVEL-4 workstationId {}, JobOrderOperationId {}", workstationId, selectedJobOrderOperation.getJobOrderOperationId());
                // A failure here is printed and the load continues.
                StopCauseService.getInstance().finishStopCause(jobOrder, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In manual counting mode, the minimum cycle interval is set per workstation.
            // Otherwise it is set in the shared DCD settings, which affects every device.
            if (systemSettings.isManuelCountingMode()) {
                AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getNewIODataDto().setMinCycleInterval(jobOrderDetailDto.getSingleDuration());
            } else {
                systemSettings.getDcdSettings().setMinCycleInterval(jobOrderDetailDto.getSingleDuration());
            }

            // Cycle timeouts are only derived from the cycle duration when the configured
            // percentage is positive.
            if (PropertiesUtil.getInstance().getCycleTimeoutPercentage() > 0) {
                setCycleTimeoutAccordingToCycleDuration(jobOrder);
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-4");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-5 workstationId {}, JobOrderOperationId {}", workstationId, selectedJobOrderOperation.getJobOrderOperationId());
            checkNotConfirmedNotificationDetailExist(jobOrderDetailDto.getJobOrder().getPosition(), jobOrderDetailDto.getJobOrderId(), jobOrderDetailDto.getProdOrderId(), true, jobOrder, plantDetail);

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-5");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-6 workstationId {}, JobOrderOperationId {}", workstationId, selectedJobOrderOperation.getJobOrderOperationId());
            // The same start date goes to the local initialisation and to the child panels, so
            // both record one start time.
            Date startDate = new Date();
            jobOrderEndService2.initializeJobOrderOperationForLoad(jobOrder, 0, startDate, setup);
            JobOrderRegistry.getInstance().register(jobOrder);

            dataListenerRegistry.setReceiving(true, jobOrder.getDeviceId());

            // Setting GUI Widget to Receiving Data
            if (AppContext.panelWorkStationList.containsKey(jobOrder.getDeviceId())) {
                AppContext.panelWorkStationList.get(jobOrder.getDeviceId()).setActiveReceivingDataDynamicallyIfAnyChange(true);
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-6");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-7 workstationId {}, JobOrderOperationId {}", workstationId, selectedJobOrderOperation.getJobOrderOperationId());
            PanelInternalCommunicationService.getInstance().sendLoadJobToChildren(jobOrder, startDate, setup);

            // Workstation id is taken from the job detail now. All map lookups below use this
            // value.
            workstationId = jobOrderDetailDto.getWorkStation().getWorkStationId();

            if (setup) {
                jobOrder.setProductionState(WorkStationStateEnum.SETUP);
                long setupDuration = jobOrder.getExpectedSetupDuration();
                // The dialog value overrides the expected setup duration only when positive.
                // Example: expected 1800 and dialog 0 keeps 1800; dialog 600 sets 600.
                if (settingsDto.getSetupDuration() > 0) {
                    setupDuration = settingsDto.getSetupDuration();
                }

                jobOrder.setExpectedSetupDuration(setupDuration);

                // A database failure here is printed and does not stop the load, so the in-memory
                // state can differ from the stored one.
                try {
                    WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.SETUP, "loadJobFunction LEVEL-76 if");
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (systemSettings.isPureManuelMode()) {
                    jobOrder.setMachineState(MachineStateEnum.Setup);
                }
            } else {
                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
                if (systemSettings.isPureManuelMode()) {
                    jobOrder.setMachineState(MachineStateEnum.Running);
                }

                try {
                    WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "loadJobFunction LEVEL-7 else");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // These updates use the workstation id from the load request, which may differ from
            // the one used just above.
            workStationRepository.updateWorkStationPanelInformation(loadJobDto.getWorkstationId(),
                    systemSettings.getPanelId(), jobOrder.getProductionState());

            workStationRepository.updateWorkStationState(loadJobDto.getWorkstationId(),
                    jobOrder.getProductionState(), "loadJobFunction LEVEL-7");

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-7");
            stopwatch.reset();
            stopwatch.start();

            // Send a message for loading jobs in the other line panels
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
                    jobSettingsDialog.isSkipLoadingOtherJobs() == false) {
                // The Boolean is null-checked first because unboxing a null value would throw.
                if(AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender()!=null
                        && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender()) {
                    logger.info("loadJobFunction LEVEL-8 sendRabbitMessageForLoadingJobs starting...");
                    sendLoadingJobs(jobOrder, jobOrderDetailDto, workstationId);
                }
            }

            // With automatic job control by message, the load is announced. If the load then
            // fails, the catch block marks this same message type as failed.
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
                    AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                try {
                    messageService.sendMessage(jobOrder, MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES);
                } catch (IOException e) {
                    logger.error("loadJobFunction LEVEL-8.1 updateProcessedMessageStatusProcessed: {}", e.getMessage(), e);
                }
            }

            // Only counters of workstations known to this panel are reset.
            if (AppContext.panelWorkStationList.containsKey(workstationId)) {
                WorkStationCounter.resetCounter(workstationId);
            }

            WebSocketDataManager.getInstance().prepareMachineStateData( false, new Date());

            // The form switches back only on the success path. A failure shows an error dialog
            // instead.
            if (changeFormEventListener != null) {
                ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
                changeFormEventListener.changeForm(changeFormEvent);
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-8");
            stopwatch.reset();

            logger.info("loadJobFunction LEVEL-9 completed successfully. JobOrderOperationId: {}", selectedJobOrderOperation.getJobOrderOperationId());

        } catch (Exception e) {
            if (jobOrder!=null && jobOrder.getProductionType()!=null && jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
                    workstationId > 0 && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                try {
                    messageService.updateMessageStatusToFailed(jobOrder.getJobOrderOperationId(), MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES, workstationId);
                } catch (IOException ex) {
                    logger.error("loadJobFunction LEVEL-9.1 updateProcessedMessageStatusToFailed: {}", ex.getMessage(), ex);
                }
            }
            // A failed load leaves the job reset, so no half-loaded values remain.
            jobOrder.reset();
            // In manual counting mode, the RFID employee's channel is released, so the next load
            // does not reuse it.
            if (systemSettings.isManuelCountingMode() && systemSettings.getActiveRfidEmployee()!=null){
                systemSettings.getActiveRfidEmployee().setHscChannel(null);
            }
            logger.error("loadJobFunction LEVEL-10 Exception {}", e.getMessage(), e);
            String message = e.getMessage();
            // Some exceptions carry no message; toString() always gives text to translate and
            // show.
            if (message == null) {
                message = e.toString();
            }
            message = AppContext.translate(message);
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            return;
        } finally {
            logger.info("loadJobFunction LEVEL-11 final block ");
            WebSocketDataManager.getInstance().markReady();
            if (AppContext.panelWorkStationList.containsKey(selectedJobOrderOperation.getWorkstationId())) {
                AppContext.panelWorkStationList.get(selectedJobOrderOperation.getWorkstationId()).setLoadJobStarted(false);
            }
            // The caller may disable the button while loading; it is always re-enabled here.
            if(loadJobButton!=null && loadJobButton.isEnabled()==false){
                loadJobButton.setEnabled(true);
            }
        }
    }

    /**
     * Clears the shared IIoT and protocol stream buffers held in AppContext.
     */
    private static void clearStreamData() {
        AppContext.iiotStreamData.clear();
        AppContext.iprotocolStreamData.clear();
    }

}
