package com.bellerel.desktop.service;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.event.JobOrderEvent;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.WorkStationDto;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.ShiftTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import java.sql.SQLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Advances running job orders and their employees' work, setup and remaining durations by one tick
 * and recomputes on-schedule rates. A rate is the cycles produced divided by the cycles the plan
 * expects for the time worked.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {

    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);
    AppContext systemSettings = AppContext.getInstance();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(8);

    /**
     * Recomputes one employee's rate for job jb, which must not be null. With isEndJob, the rate
     * and work duration go through applyPerformanceValue with an event instead of being set on the
     * employee directly. Nothing changes unless the job is loaded, has a start time and the
     * employee is not null.
     */
    private void updateEmployeePerformance(long plusDuration, PanelEmployeeDto employeeDto, JobOrder jb, boolean isEndJob) {

        logger.trace("EMPLOYEE_PERFORMANCE-STEP1 plusDuration {}, employeeDto {}", plusDuration, employeeDto);

        // Setup time always counts as fully on schedule.
        boolean productionSetup = jb.getProductionState() == WorkStationStateEnum.SETUP || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME;

        if (jb.isLoaded() && jb.getJobStartTime() != null && employeeDto != null) {
            logger.trace("EMPLOYEE_PERFORMANCE-STEP2 plusDuration {}, jb.getJobStartTime()  {}", plusDuration, jb.getJobStartTime());

            long personDuration = employeeDto.getWorkDuration() + plusDuration;
            logger.trace("EMPLOYEE_PERFORMANCE-STEP3 plusDuration {}, personDuration  {}", plusDuration, personDuration);

            // This is grace for the first cycle. Until the employee has worked one cycle length
            // with no cycle counted, the rate is 1 rather than 0.
            if (productionSetup || (personDuration <= jb.getSingleCycleDuration() && employeeDto.getCycleQuantity() <= 0)) {
                employeeDto.setOnSchedule(1);
                logger.trace("EMPLOYEE_PERFORMANCE-STEP6 plusDuration {}, personDuration  {} ", plusDuration, personDuration);

            } else {

                long plannedDuration = jb.getJobOrderOperationDetailDto().getSingleTotalDuration();
                logger.trace("EMPLOYEE_PERFORMANCE-STEP4 plusDuration {}, personDuration  {},plannedDuration {}, getPlannedCycleQuantity {}, getProducedCycleQuantity {}", plusDuration, personDuration, plannedDuration, jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity(), jb.getProducedCycleQuantity());
                // A zero in any of these would make the expected count or the rate meaningless, so
                // the rate is reported as 0.
                if (personDuration == 0 || jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() == 0 || jb.getProducedCycleQuantity() == 0) {
                    employeeDto.setOnSchedule(0);

                } else {

                    long setupCycleDuration = employeeDto.getSetupCycleQuantity() * jb.getJobOrderOperationDetailDto().getSingleDuration();
                    // Setup cycles are credited as extra worked time. Example: 100 planned cycles
                    // over plannedDuration 10000, personDuration 900, and one setup cycle of
                    // singleDuration 100 give estimatedCount = 100 * (900 + 100) / 10000 = 10, so
                    // 8 cycles give a rate of 0.8.
                    double estimatedCount = ((double) jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() * (personDuration + setupCycleDuration)) / plannedDuration;
                    double rate = employeeDto.getCycleQuantity() / estimatedCount;
                    if (isEndJob) {
                        applyPerformanceValue(jb, employeeDto, 0, rate, null, JobOrderEvent.EMPLOYEE_JOB_ON_SCHEDULE);
                    } else {
                        employeeDto.setOnSchedule(rate);
                    }
                    logger.trace("EMPLOYEE_PERFORMANCE-STEP5 plusDuration {}, personDuration  {},plannedDuration {}, setupCycleDuration {}, estimatedCount {}, rate {}", plusDuration, personDuration, plannedDuration, setupCycleDuration, estimatedCount, rate);

                }
            }
            if (isEndJob) {
                Long averageActualCycleTime = getAverageActualCycleTime(jb);
                applyPerformanceValue(jb, employeeDto, personDuration, 0, averageActualCycleTime, JobOrderEvent.EMPLOYEE_JOB_ORDER_WORKING_DURATION);
            } else {
                employeeDto.setWorkDuration(personDuration);
            }
            long remainingDuration = 0L;
            // Without a planned duration for the employee, the remaining duration stays 0.
            if (employeeDto.getPlannedDuration() > 0L) {
                remainingDuration = (employeeDto.getPlannedDuration()) - personDuration;
            }
            // Time left until the end of the next cycle, negative when the employee is behind.
            // Example: 3 cycles of 60 done after 200 give 4 * 60 - 200 = 40.
            long remainingCycle = (employeeDto.getCycleQuantity() * jb.getSingleCycleDuration() + jb.getSingleCycleDuration()) - personDuration;

            employeeDto.setRemainingDuration(remainingDuration);
            employeeDto.setRemainingCycleDuration(remainingCycle);
            // Copies whatever rate the employee holds now onto the job.
            jb.setEmployeeOnSchedule(employeeDto.getOnSchedule());
            logger.trace("EMPLOYEE_PERFORMANCE-STEP7 plusDuration {}, personDuration  {}, remainingDuration {}, remainingCycle {}, getOnSchedule {} ", plusDuration, personDuration, remainingDuration, remainingCycle, employeeDto.getOnSchedule());

        }

    }

    /**
     * Updates the performance values of all employees on the panel.
     *
     * @param plusDuration the duration to add to each employee's work duration
     */
    private void updateEmployeesPerformance(long plusDuration) {
        logger.trace("EMPLOYEE_PERFORMANCE-STEP1 plusDuration {}", plusDuration);
        if (CollectionUtils.isEmpty(systemSettings.getEmployeeList())) {
            return;
        }
        logger.trace("EMPLOYEE_PERFORMANCE-STEP2 plusDuration {}", plusDuration);

        for (PanelEmployeeDto employeeDto : systemSettings.getEmployeeList()) {
            if (employeeDto == null) {
                continue;
            }
            logger.trace("EMPLOYEE_PERFORMANCE-STEP3 employeeDto {}", employeeDto.getEmployeeId());

            JobOrder jb = JobOrderRegistry.getInstance().findByOperationId(employeeDto.getJobOrderOperationId());
            // Employees whose operation is unknown or has id 0 are left untouched.
            if (jb == null || jb.getJobOrderOperationId() == 0) {
                continue;
            }

            // The panel-wide working-time flag is the default. The workstation's own flag wins
            // when the job's workstation is on the panel.
            boolean isWorkingTime = systemSettings.isWorkingTime();
            if (jb.getJobOrderOperationDetailDto() != null && AppContext.panelWorkStationList != null && jb.getJobOrderOperationDetailDto().getWorkStation() != null && AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
                isWorkingTime = AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).isWorkingTime();
            }

            logger.trace("EMPLOYEE_PERFORMANCE-STEP4 employeeDto {}, jobOrderOperationId() {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId());

            boolean plannedStop = employeeDto.isPlannedStop();
            boolean hasJobStopDontEffectEmp = jb.getCurrentStopDto() != null && (jb.getCurrentStopDto().getStopTypeGroup() != EmployeeGenericGroupTypeEnum.PRODUCTION || !jb.getCurrentStopDto().isDecreaseEmpPerformance());
            boolean employeeHasTopButDontEffectHim = employeeDto.getStopCauseId() > 0 && !employeeDto.isStopDecreasePerformance() && !employeeDto.isPlannedStop();
            boolean inSetup = jb.getProductionState() == WorkStationStateEnum.SETUP || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME;

            logger.trace("EMPLOYEE_PERFORMANCE-STEP5 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup);

            // Work duration only grows while the job has no stop that exempts employees, the
            // employee has no planned or non-penalising stop, the job is not in setup, and it is
            // working time. Otherwise the employee's figures stay as they were for this tick.
            if (!hasJobStopDontEffectEmp && !plannedStop && !employeeHasTopButDontEffectHim && !inSetup && isWorkingTime) {
                long personDuration = employeeDto.getWorkDuration() + plusDuration;
                logger.trace("EMPLOYEE_PERFORMANCE-STEP6 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {}, employeeDto.getCycleQuantity {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, employeeDto.getCycleQuantity());

                // This is the same first-cycle grace, measured with the operation's single
                // duration.
                if (personDuration <= jb.getJobOrderOperationDetailDto().getSingleDuration() && employeeDto.getCycleQuantity() <= 0) {
                    employeeDto.setOnSchedule(1);
                    logger.trace("EMPLOYEE_PERFORMANCE-STEP10 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {} ", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration);

                } else {
                    long plannedDuration = jb.getJobOrderOperationDetailDto().getSingleTotalDuration();

                    logger.trace("EMPLOYEE_PERFORMANCE-STEP7 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {}, plannedDuration {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, plannedDuration);
                    // plannedDuration is the divisor below, so a zero value is caught here.
                    if (personDuration == 0 || jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() == 0 || jb.getProducedCycleQuantity() == 0 || plannedDuration == 0) {
                        employeeDto.setOnSchedule(0);
                        logger.trace("EMPLOYEE_PERFORMANCE-STEP8 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {}, plannedDuration {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, plannedDuration);

                    } else {

                        long setupCycleDuration = employeeDto.getSetupCycleQuantity() * jb.getJobOrderOperationDetailDto().getSingleDuration();
                        double estimatedCount = ((double) jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() * (personDuration + setupCycleDuration)) / plannedDuration;
                        double rate = employeeDto.getCycleQuantity() / estimatedCount;
                        employeeDto.setOnSchedule(rate);

                        //A sensor value above -1 replaces the calculated performance value
                        double powerConsumptionSensorValue = EquipmentManager.getInstance().getPowerConsumptionSensorValue(employeeDto.getWorkStationId());

                        if (powerConsumptionSensorValue > -1) {
                            employeeDto.setOnSchedule(powerConsumptionSensorValue);
                        }
                        logger.trace("EMPLOYEE_PERFORMANCE-STEP9 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {}, plannedDuration {}, setupCycleDuration {}, estimatedCount {}, rate {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, plannedDuration, setupCycleDuration, estimatedCount, rate);

                    }
                }
                long remainingDuration = 0L;
                if (employeeDto.getPlannedDuration() > 0L) {
                    remainingDuration = (employeeDto.getPlannedDuration()) - personDuration;
                }
                // Like the remaining cycle in the single-employee path, but the setup duration is
                // added once. Example: 3 cycles, single 60, setup 30 and personDuration 200 give 4
                // * 60 + 30 - 200 = 70.
                long remainingCycle = (((employeeDto.getCycleQuantity() + 1) * jb.getJobOrderOperationDetailDto().getSingleDuration()) + jb.getJobOrderOperationDetailDto().getSingleSetupDuration()) - personDuration;

                employeeDto.setRemainingDuration(remainingDuration);
                employeeDto.setRemainingCycleDuration(remainingCycle);
                employeeDto.setWorkDuration(personDuration);
                // The job-level employee rate is set to 0 here, unlike the single-employee path.
                jb.setEmployeeOnSchedule(0);
                logger.trace("EMPLOYEE_PERFORMANCE-STEP11 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {} ,remainingDuration {}, remainingCycle {} ", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, remainingDuration, remainingCycle);
            }

        }

    }

    /**
     * Calculate performance value when system is on normal mode.
     *
     * @param plusDuration the duration to add to the running operations
     */
    private void calculateNormalModeSchedule(long plusDuration) {

        for (JobOrder jb : JobOrderRegistry.getInstance().getOperations()) {

            if (jb == null) {
                continue;
            }
            //Only loaded operations are calculated
            if (!jb.isLoaded()) {
                continue;

            }
            // This returns rather than continues, so operations after one without a panel
            // workstation get no update on this tick.
            if (jb.getJobOrderOperationDetailDto() == null || jb.getJobOrderOperationDetailDto().getWorkStation() == null || AppContext.panelWorkStationList == null || !AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()))
            {
                logger.warn("PERFORMANCE-MANUEL_MODE-STEP0.1 calculateNormalModeSchedule panelWorkStationDto is null");

                return;
            }

            WorkStationDto panelWorkStationDto = AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());

            // After the guard above, the workstation is always in the list, so its own flag is
            // used.
            boolean isWorkingTime = systemSettings.isWorkingTime();
            if (jb.getJobOrderOperationDetailDto() != null && AppContext.panelWorkStationList != null && jb.getJobOrderOperationDetailDto().getWorkStation() != null && AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
                isWorkingTime = AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).isWorkingTime();
            }

            // Taken before the state update, so both the update and the running check below see
            // the same stop.
            StopDto2 lastStopDto = jb.getCurrentStopDto();

            updateManualProductionState(jb, isWorkingTime, lastStopDto);

            checkSetupOvertime(jb);

            boolean isJobRunning = lastStopDto == null;
            boolean inShift = systemSettings.getShiftInfo() != null && systemSettings.getShiftInfo().getShiftType().equals(ShiftTypeEnum.NORMAL);
            // A job with no current stop accumulates time even outside working time, and a stopped
            // job still accumulates during working time.
            if (isJobRunning || isWorkingTime) {
                long current = jb.getJobOrderCurrentDuration() + plusDuration;
                updatePerformance(jb, current, false, panelWorkStationDto.getWorkStationId());
                //In setup, the elapsed time is added to the setup durations of the job and its employees

                if (jb.getProductionState() == WorkStationStateEnum.SETUP || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME) {
                    jb.setSetupDuration(jb.getSetupDuration() + plusDuration);
                    if (jb.getMyWorkingEmployees() != null && !jb.getMyWorkingEmployees().isEmpty()) {
                        for (PanelEmployeeDto employeeDto : jb.getMyWorkingEmployees()) {
                            employeeDto.setSetupDuration(employeeDto.getSetupDuration() + plusDuration);

                        }
                    }
                    if (systemSettings.isPureManuelMode()) {
                        jb.setMachineState(MachineStateEnum.Setup);
                    }

                }

            }
        }
    }

    /**
     * Only acts in pure manual mode, during working time, with no stop present. The job must not
     * be waiting, in setup, stopped or closed, and its stop cause may carry none of the listed
     * prefixes. Production state must not be null.
     */
    private void updateManualProductionState(JobOrder jb, boolean isWorkingTime, StopDto2 lastStopDto) {
        if (!jb.getProductionState().equals(WorkStationStateEnum.WAITING_FOR_JOB) && !jb.getProductionState().equals(WorkStationStateEnum.WAITING_FOR_LABOR) && !jb.getProductionState().equals(WorkStationStateEnum.WAITING_FOR_QUALITY) && !jb.getProductionState().equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE) && !jb.getProductionState().equals(WorkStationStateEnum.SETUP) && !jb.getProductionState().equals(WorkStationStateEnum.SETUP_OVERTIME) && !jb.getProductionState().equals(WorkStationStateEnum.STOPPED) && !jb.getProductionState().equals(WorkStationStateEnum.UNKNOWN_STOPPED) && !jb.getProductionState().equals(WorkStationStateEnum.CLOSED)
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("WAITING_FOR_WS_COMPONENT_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("WAITING_FOR_WS_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("WAITING_FOR_COMPONENT_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("STARVED_BY_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("BLOCKED_BY_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("STOP_BY_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("MAINTENANCE_STARVED_BY_"))
                && isWorkingTime) {


            // Nothing changes while a stop is present.
            if (lastStopDto == null) {

                if (systemSettings.isPureManuelMode() && !jb.getMachineState().equals(MachineStateEnum.Running)) {
                    jb.setMachineState(MachineStateEnum.Running);
                }

                // The in-memory state is set before the database write, so a failed write leaves
                // the job in production in memory while the stored state stays unchanged; the
                // SQLException is only printed.
                if (systemSettings.isPureManuelMode() && !jb.getProductionState().equals(WorkStationStateEnum.PRODUCTION)) {
                    jb.setProductionState(WorkStationStateEnum.PRODUCTION);
                    logger.trace("reCalculateManuelStateJobDuration-STEP-1 jb.getMyWorkingEmployees {}", jb);
                    try {
                        // The job's own workstation is preferred, and the panel's workstation id
                        // is the fallback.
                        int workstationId = systemSettings.getWorkstationId();
                        if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderOperationDetailDto().getWorkStation()
                                != null)
                            workstationId =
                                    jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();

                        WorkstationDao.getInstance()
                                .updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION,
                                        "STEP2");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
