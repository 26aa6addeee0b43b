package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.maintenance.WorkstationSelectionPanel2;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.GlobalFlags;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.PlantService;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.enums.WorkstationCategoryEnum;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import javax.swing.JDialog;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the localization, barcode and job order event callbacks, and drives employee
 * login/logout, machine state reactions and startup initialization against the shared AppContext.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {
    static Logger logger= LoggerFactory.getLogger(JobOrderEndService.class);
    EmployeeService employeeAssignmentRepository = EmployeeService.getInstance();
    WorkstationDao workStationRepository = WorkstationDao.getInstance();
    PanelInfoService panelInfoService = PanelInfoService.getInstance();
    AppContext systemSettings = AppContext.getInstance();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(8);
    /**
     * Reset on every machine state change, so each change logs the time elapsed since the previous
     * one, or since construction for the first.
     */
    private long startTime = System.currentTimeMillis();

    private void executeStep(final Object id,final ConnectionAction step,final Connection con) throws Exception {
       InitStepRunner.runStep(id, step, con);
    }

    /**
     * Logging in an employee who is already in the employee list is a no-op that returns the
     * existing entry.
     */
    public PanelEmployeeDto loginEmployee(int employeeId, boolean loginWithRfID) throws Exception {
        try {
            int workStationId = systemSettings.getWorkstationId();
            boolean isAlLogOuted = false;
            boolean loginEmployeeExist = !CollectionUtils.isEmpty(systemSettings.getEmployeeList());
            if (loginEmployeeExist) {
                PanelEmployeeDto emp = systemSettings.getEmployeeList().stream().filter(item -> item.getEmployeeId() == employeeId).findFirst().orElse(null);
                if (emp != null) {
                    logger.warn("Employee {} already login ", emp);
                    return emp;
                }
            }
            // this code block just log out other employee if old one and logged in one both exist at the same time
            if (!systemSettings.isManuelCountingMode() && systemSettings.getDcdSettings().getMaxUserCount() == 1 && systemSettings.isLogOutOtherAfterLogin() && loginEmployeeExist) {
                logOutAllEmployees(systemSettings.getShiftInfo());
                isAlLogOuted = true;
            }
            Date jobStartDate = null;
            Integer jobOrderOperationId = null;
            // The job start date and operation id stay null unless a job order is loaded outside
            // manual counting mode.
            if (!systemSettings.isManuelCountingMode() && systemSettings.getCurrentModeEmployeeJobOrder().isLoaded()) {
                jobStartDate = Calendar.getInstance().getTime();
                jobOrderOperationId = systemSettings.getJobOrder1().getJobOrderOperationId();
                if (systemSettings.getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto() != null &&
                        systemSettings.getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto().getWorkStation() != null) {
                    workStationId = systemSettings.getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                }
            }
            PanelEmployeeDto employeeDto = employeeAssignmentRepository.loginEmployee(employeeId, workStationId, systemSettings.getShiftId(),
                    loginWithRfID, jobOrderOperationId, jobStartDate, systemSettings.getShiftStartDate());
            if (employeeDto == null) {
                logger.error("Employee is null, this shouldn't be case, there is an error exist");
                throw new SQLException("Employee is null");
            }
            employeeDto.setJobStartDate(jobStartDate);
            // A null operation id is stored as 0.
            employeeDto.setJobOrderOperationId(jobOrderOperationId == null ? 0 : jobOrderOperationId);
            employeeDto.setWorkStationId(systemSettings.getWorkstationId());
            employeeDto.setDeviceId(systemSettings.getWorkstationId());
            WebSocketDataManager.getInstance().consumeReadyFlag();
            systemSettings.getEmployeeList().add(employeeDto);
            systemSettings.setEmployeeList(systemSettings.getEmployeeList());
            // Remaining planned cycles times single cycle duration, in the units of
            // getSingleCycleDuration; e.g. planned 100, produced 40, cycle 30 gives 60 * 30 =
            // 1800.
            if (!systemSettings.isManuelCountingMode() && systemSettings.getJobOrder1().isLoaded()) {
                employeeDto.setPlannedDuration((systemSettings.getJobOrder1().getJobOrderOperationDetailDto().getPlannedCycleQuantity() - systemSettings.getJobOrder1().getProducedCycleQuantity()) * systemSettings.getJobOrder1().getSingleCycleDuration());
                if (systemSettings.isContinuePerformanceOfLastJob() == true) {
                    getInstance().loadEmployeeLastQuantities(systemSettings.getJobOrder1(), employeeDto);
                }
                // Counts collected by the dummy employee while nobody was logged in go to the
                // first employee, or to the new one after a log-out-all, so none are lost.
                if (loginEmployeeExist == false || isAlLogOuted == true) {
                    /* merge dummy and employee quantities */
                    PanelEmployeeDto dummyEmployee = systemSettings.getJobOrder1().getDummyEmployee();
                    employeeDto.setGoodQuantity(employeeDto.getGoodQuantity() + dummyEmployee.getGoodQuantity());
                    employeeDto.setCycleQuantity(employeeDto.getCycleQuantity() + dummyEmployee.getCycleQuantity());
                    employeeDto.setSetupCycleQuantity(employeeDto.getSetupCycleQuantity() + dummyEmployee.getSetupCycleQuantity());
                    employeeDto.setScrapQuantity(employeeDto.getScrapQuantity() + dummyEmployee.getScrapQuantity());
                    employeeDto.setReworkQuantity(employeeDto.getReworkQuantity() + dummyEmployee.getReworkQuantity());
                    // Work duration is rebuilt from the dummy's cycle count; e.g. 5 cycles with a
                    // cycle duration of 30 add 150.
                    employeeDto.setWorkDuration(employeeDto.getWorkDuration() + dummyEmployee.getCycleQuantity() * systemSettings.getJobOrder1().getSingleCycleDuration());
                    employeeDto.setTotalStopDuration(employeeDto.getTotalStopDuration() + dummyEmployee.getTotalStopDuration());
                    /* remove quantities from dummy employee */
                    dummyEmployee.cleanQuantities();
                    // pass the merged good quantity to the jobOrder
                    systemSettings.getJobOrder1().applyGoodQuantity(employeeDto.getGoodQuantity());
                    /* employee began to work with the jobOrder so we must finish an active production stop */
                    StopDto2 currentStop = systemSettings.getJobOrder1().getCurrentStopDto();
                    if (currentStop != null && currentStop.getStopTypeGroup() == EmployeeGenericGroupTypeEnum.PRODUCTION) {
                        logger.info(" finis stop new employee login ");
                        StopCauseService.getInstance().finishStopCause(systemSettings.getJobOrder1(),(Date)null);
                    }
                }
            }
            WebSocketDataManager.getInstance().updateMachineStateAsync(false, new Date());
            return employeeDto;
        } finally {
            // Runs on every exit, including the early return for an already logged-in employee and
            // any exception.
            WebSocketDataManager.getInstance().markReady();
        }
    }

    /*
For JobOrder, logout all other employees for previous JobOrder - workstation when a new employee logged in
 */
    private void logOutAllEmployees(ShiftInfo oldShift) throws Exception {
        // The list is read before the employee list is cleared because it still names who must be
        // logged out.
        List<PanelEmployeeDto> employeeDtos = EmployeeService.getInstance().getLoginEmployees();
        int[] employeeIds = employeeDtos.stream().mapToInt(PanelEmployeeDto::getEmployeeId).boxed().mapToInt(Integer::intValue).toArray();
        employeeAssignmentRepository.logoutEmployees(employeeIds);
        systemSettings.getJobOrder1().clearEmployees();
        systemSettings.setEmployeeList(new CopyOnWriteArrayList<>());
        systemSettings.setActiveRfidEmployee(null);
        if (systemSettings.isManuelCountingMode()) {
            AppContext.getInstance().getMainFrame().operationSelectionForm.setActiveEmployeeAsync(null);
        }
        // Stops are finished at the old shift's end rather than at the current time.
        Date finish = oldShift.getShiftEndDate().toDate();
        if (systemSettings.isManuelCountingMode()) {
            // in this case finish stop for all stopped jobOrders with same shiftId as old shiftId
            for (JobOrder job : JobOrderRegistry.getInstance().getOperations()) {
                if (job.getProductionState() == WorkStationStateEnum.STOPPED || job.getMyWorkingEmployees().stream().anyMatch(item -> item.getJobOrderState() == WorkStationStateEnum.STOPPED)) {
                    // Only stops opened in the old shift are finished; stops of other shifts stay
                    // open.
                    if (job.getCurrentStopDto() != null && job.getCurrentStopDto().getShiftId() == oldShift.getShiftId()) {
                       StopCauseService.getInstance().finishStopCauseOfJob2(job, finish, false);
                    }
                } else if (job.getProductionState() == WorkStationStateEnum.UNKNOWN_STOPPED) {
                    EmployeeStateService.getInstance().handleUnknownStop(job);
                }
            }
            // remove each employee from the jobOrder it worked on
            for (PanelEmployeeDto employeeDto : employeeDtos) {
                JobOrder jb = JobOrderRegistry.getInstance().findByOperationId(employeeDto.getJobOrderOperationId());
                settings.getInstance().logoutEmployee(employeeDto.getEmployeeId(), jb);
            }
        } else { // logOutAllEmployeesAndShowSummaryForOne
            // change jobOrder stop state and update all jobOrders by passing only first employeeId
            for (WorkStationDto2 panelWorkStationDto : AppContext.panelWorkStationList.values()) {
                if (panelWorkStationDto.getJobOrderOrder() != null) {
                    if (panelWorkStationDto.getJobOrderOrder().getProductionState() == WorkStationStateEnum.STOPPED) {
                        logger.info("logOutAllEmployeesAndShowSummaryForOne ");
                        if (panelWorkStationDto.getJobOrderOrder().getCurrentStopDto() != null && panelWorkStationDto.getJobOrderOrder().getCurrentStopDto().getShiftId() == oldShift.getShiftId()) {
                            // A stop never ends before the current shift starts. Because finish is
                            // reassigned, the adjusted time carries over to the following
                            // workstations.
                            if (finish.before(systemSettings.getShiftInfo().getShiftStartDate().toDate())) {
                                finish = systemSettings.getShiftInfo().getShiftStartDate().toDate();
                            }
                            StopCauseService.getInstance().finishStopCause(panelWorkStationDto.getJobOrderOrder(),finish);
                        }
                    } else if (panelWorkStationDto.getJobOrderOrder().getProductionState() == WorkStationStateEnum.UNKNOWN_STOPPED) {
                        EmployeeStateService.getInstance().handleUnknownStop(panelWorkStationDto.getJobOrderOrder());
                    }
                    settings.getInstance().logoutEmployee(employeeDtos.get(0).getEmployeeId(), panelWorkStationDto.getJobOrderOrder());
                }
            }
        }
        systemSettings.updateEmployeeSelection(null,true);
    }

    public void showProducedStockQuantities(JobOrder jobOrder) {
        try {
            new Thread() {
                @Override
                public void run() {
                    // The first entry has no leading newline, and the rest are joined with one. An
                    // empty stock list shows "No Information!".
                    String producedStockQuantities = "";
                    for (JobOrderStock jobOrderStock : jobOrder.getStockToProduceList()) {
                        if (producedStockQuantities.equals("")) {
                            producedStockQuantities = "Stock: " + jobOrderStock.getStockName() + "\n Quantity: " + jobOrderStock.getQuantity();
                        } else {
                            producedStockQuantities = producedStockQuantities + "\n Stock: " + jobOrderStock.getStockName() + "\n Quantity: " + jobOrderStock.getQuantity();
                        }
                    }
                    if (producedStockQuantities.equals("")) {
                        producedStockQuantities = "No Information!";
                    }
                    MessageDialogs.showMessageWithReport(null, producedStockQuantities, 1, null);
                }
            }.start();
        } catch (Exception ex) {
            logger.error("Exception",ex);
        }
    }

    /**
     * Synchronized so that concurrent state events update startTime and finish stops one at a
     * time.
     */
    public synchronized void onMachineStateChanged(MachineStateEnum oldState, MachineStateEnum newState, JobOrder jobOrder, int productionCycleQuantity) {
        try {
            logger.info("machineStateAdjuster machineStateChanged LEVEL-1 oldState {} newState {} jobOrderId {}  productionCycleQuantity {} stockId {}", oldState, newState, jobOrder.getJobOrderOperationId(), productionCycleQuantity, jobOrder.getStockToProduceIdFirst());
            long currentTime = System.currentTimeMillis();
            long durationdsd = currentTime - startTime;
            startTime = currentTime;
            logger.info("machineStateAdjuster machineStateChanged LEVEL-1.1 timeInfo currentTime {} startTimeForCurrentCollection {} duration {}", currentTime, startTime, durationdsd);

          // if the machine runs again outside a maintenance stop and the plant finishes stops after running or the workstation has automatic stop, then finish stop for jobOrder
            if (jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null &&
                    jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null && newState.equals(MachineStateEnum.Running) &&
                    (jobOrder.getCurrentStopDto() == null || (jobOrder.getCurrentStopDto() != null && jobOrder.getCurrentStopDto().getStopTypeGroup() != null && !jobOrder.getCurrentStopDto().getStopTypeGroup().equals(EmployeeGenericGroupTypeEnum.MAINTENANCE))) &&
                    (systemSettings.getPlantDetail().getFinishStopAfterRunning() == true || AppContext.panelWorkStationList
                            .getOrDefault(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId(), systemSettings.getPanelWorkStation()).isAutomaticStop())) {
                logger.info("machineStateAdjuster machineStateChanged LEVEL-1.2 ");
                // The state checked and the stop finished belong to getJobOrder1(), not to the
                // jobOrder argument.
                if (systemSettings.getJobOrder1().getProductionState().equals(WorkStationStateEnum.STOPPED)) {
                    logger.info("machineStateAdjuster machineStateChanged LEVEL-1.3 Finish Stop machine state changed to running");
                    // Cleared before finishing so that the stop is no longer treated as manually
                    // selected.
                    GlobalFlags.MANUAL_STOP_SELECTED = false;
                        StopCauseService.getInstance().finishStopCause(systemSettings.getJobOrder1(),(Date)null);
                }
            }
        } catch (Exception ex) {
            logger.error("Exception",ex);
        }
    }

    /**
     * Every step shares one connection, which is closed in finally whether or not a step fails.
     */
    public void initValues() throws Exception {
        logger.info("LEVEL-1 initValues systemSettings {}", systemSettings.toString());
        logger.info("LEVEL-2");
        final Connection con = ConnectionProvider.getConnection();

        try {
            // Runs first because it sets the plant id, manual counting mode and max user count
            // that later steps and logins read.
            executeStep("initializeWorkstationInfo", con1 -> initializeWorkstationInfo(con1), con);
            executeStep("updateWorkstationPanelInfo", con1 -> panelInfoService.updateWorkstationPanelInfo(con1), con);
            logger.info("LEVEL-4");
            executeStep("initShiftMap", con1 -> initShiftMap(), con);
            logger.info("LEVEL-5");
            executeStep("setEmployee", con1 -> syncLoginEmployees(), con);
            logger.info("LEVEL-5");
            initDbValues(con);
            logger.info("LEVEL-6");
        } finally {
            DbUtils.close(con);
        }
    }

    private void initializeWorkstationInfo(Connection con) throws SQLException {
        WorkStationDto2 workStationDto = workStationRepository.getWorkstationInfo2(systemSettings.getWorkstationId(), con);
        // With no workstation record, a modal selection dialog blocks until it is closed, and the
        // settings below are left unchanged.
        if (workStationDto == null) {
            JDialog jDialog = new JDialog(systemSettings.getMainFrame(), true);
            WorkstationSelectionPanel2 msf = new WorkstationSelectionPanel2(systemSettings.getMainFrame());
            jDialog.setUndecorated(true);
            jDialog.setBounds(50, 50, 1100, 700);
            jDialog.getContentPane().setLayout(new BorderLayout());
            jDialog.add(msf);
            jDialog.setVisible(true);
        }
        if (workStationDto != null) {
            logger.info("LEVEL-2.1");
            systemSettings.setWorkCenterId(workStationDto.getWorkCenterId());
            systemSettings.setWorkstationName(workStationDto.getWorkStationName());
            systemSettings.setShowWastage(workStationDto.isCalculateWastage());
            // A null base unit is stored as an empty string.
            systemSettings.setBaseUnit(workStationDto.getBaseUnit() == null ? "" : workStationDto.getBaseUnit());
            systemSettings.setPlantId(workStationDto.getPlantId());
            // The plant name is the plant id as text.
            systemSettings.setPlantName("" + workStationDto.getPlantId());
            systemSettings.setWorkstationCategory(workStationDto.getWorkstationCategory());
            // Manual counting mode is on only for the LABOR category.
            systemSettings.setManuelCountingMode(WorkstationCategoryEnum.LABOR.equals(workStationDto.getWorkstationCategory()));
            systemSettings.setWareHouseId(workStationDto.getWareHouseId());
            systemSettings.setWareHouseName(workStationDto.getWareHouseName());

            systemSettings.getDcdSettings().setMasterSlaveEnabled(workStationDto.isMasterSlaveEnabled());
            systemSettings.getDcdSettings().setMasterSlaveHigh(workStationDto.isMasterSlaveHigh());
            systemSettings.getDcdSettings().setLoadingStateEnabled(workStationDto.isLoadingStateEnabled());
            systemSettings.getDcdSettings().setLoadingStateHigh(workStationDto.isLoadingStateHigh());
            systemSettings.getDcdSettings().setLoadingStateCountEnabled(workStationDto.isLoadingStateCountEnabled());
            systemSettings.getDcdSettings().setRunningStateHigh(workStationDto.isRunningStateHigh());
            systemSettings.getDcdSettings().setAutomaticStopHigh(workStationDto.isAutomaticStopHigh());
            systemSettings.getDcdSettings().setMaxUserCount(workStationDto.getMaxUserCount());
            systemSettings.getDcdSettings().setRfidAutoLogin(workStationDto.isRfidAutoLogin());
            systemSettings.getDcdSettings().setHsc2ScrapCount(workStationDto.isHsc2ScrapCount());
            systemSettings.getDcdSettings().setHsc3ScrapCount(workStationDto.isHsc3ScrapCount());
            systemSettings.getDcdSettings().setHsc2ReworkCount(workStationDto.isHsc2ReworkCount());
            systemSettings.getDcdSettings().setHsc3ReworkCount(workStationDto.isHsc3ReworkCount());
            systemSettings.getDcdSettings().setAutoPallet(workStationDto.isAutoPallet());
            // A plant detail failure is logged and swallowed, so initialization continues with
            // whatever plant detail was set before.
            try {
                systemSettings.setPlantDetail(PlantService.getInstance().getPlantDetail(systemSettings.getPlantId()));
            } catch (Exception e) {
                logger.error("initializeWorkstationInfo getPlantDetail error {}", e.getMessage());
                e.printStackTrace();
            }
            logger.info("LEVEL-2.2");
        }
    }
}
