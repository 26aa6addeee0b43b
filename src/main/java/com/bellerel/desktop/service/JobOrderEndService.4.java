package com.bellerel.desktop.service;

import com.bellerel.constaints.DassConstants;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.joborderhourlyplan.StopRepository;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.WorkStationStateEnum;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderEndService implements Localizable, BarcodeEventListener, com.bellerel.desktop.service.handler.JobOrderEventHandler {

    static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);

    EmployeeService employeeAssignmentRepository = EmployeeService.getInstance();
    StopRepository stopRepository = StopRepository.getInstance();
    WorkstationDao workStationRepository = WorkstationDao.getInstance();
    AppContext systemSettings = AppContext.getInstance();
    MessageService messageService = MessageService.getInstance();

    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(8);

    public void applyOpenStopsToJobOrder(JobOrder jobOrder) throws SQLException {
        if (jobOrder.isLoaded()) {
            final var jobOrderStopDurationList = stopRepository.findByOperationId(jobOrder.getJobOrderOperationId());
            if (!CollectionUtils.isEmpty(jobOrderStopDurationList)) {
                // Only stops of employees currently working on this job, and started no earlier
                // than that employee's job start, count as employee stops. compareTo(...) < 1
                // means the job start is at or before the stop start. Stops are grouped by
                // employee id.
                final var employeeStopListMap = jobOrderStopDurationList.stream().filter(item -> item.getEmployeeId() > 0
                        && !jobOrder.getMyWorkingEmployees().isEmpty() && jobOrder.getMyWorkingEmployees().stream().anyMatch(workingEmployee -> workingEmployee.getEmployeeId() == item.getEmployeeId() && workingEmployee.getJobStartDate() != null && workingEmployee.getJobStartDate().compareTo(item.getStartTime()) < 1)).collect(Collectors.groupingBy(StopDto2::getEmployeeId));
                if (!employeeStopListMap.isEmpty()) {
                    // Removes exactly the stops grouped above, so the grouping must run first.
                    // What remains has no employee, belongs to no working employee, or began
                    // before that employee joined.
                    jobOrderStopDurationList.removeIf(item -> item.getEmployeeId() > 0
                            && !jobOrder.getMyWorkingEmployees().isEmpty() && jobOrder.getMyWorkingEmployees().stream().anyMatch(workingEmployee -> workingEmployee.getEmployeeId() == item.getEmployeeId() && workingEmployee.getJobStartDate() != null && workingEmployee.getJobStartDate().compareTo(item.getStartTime()) < 1));
                    for (final var emp : jobOrder.getMyWorkingEmployees()) {
                        if (emp == null) {
                            continue;
                        }
                        final var employeeStops = employeeStopListMap.get(emp.getEmployeeId());
                        if (!CollectionUtils.isEmpty(employeeStops)) {
                            // Only the employee's latest stop by start time is looked at. Older
                            // stops of the same employee that are still open are left untouched.
                            StopDto2 lastOpenedStop = employeeStops.stream().max(Comparator.comparing(StopDto2::getStartTime)).orElse(null);
                            if (lastOpenedStop != null && lastOpenedStop.getFinishTime() == null) {
                                // An open stop with the cause held under key -1 in stopMap, or an
                                // automatic stop, is closed at the current time. Any other open
                                // stop is restored onto the employee.
                                if (lastOpenedStop.getStopCauseId() != DassConstants.stopMap.get(-1) && !lastOpenedStop.isAutomaticStop()) {
                                    emp.setPlannedStop(lastOpenedStop.isPlanned());
                                    emp.setStopCauseId(lastOpenedStop.getStopCauseId());
                                    emp.setStopId(lastOpenedStop.getStopId());
                                    emp.setStopReason(lastOpenedStop.getStopCauseName());
                                    emp.setStopDecreasePerformance(lastOpenedStop.isDecreaseEmpPerformance());
                                    emp.setStopStartDate(lastOpenedStop.getStartTime());
                                    emp.setPlannedCurrentStopDuration((int) lastOpenedStop.getDuration());
                                } else {
                                    Date finish = Calendar.getInstance().getTime();
                                    StopCauseService.getInstance().finishStopById(jobOrder, lastOpenedStop.getStopId(), finish, false, lastOpenedStop.getWorkstationId());
                                    // The local finish time is set so the check below sees the
                                    // stop as closed and never makes it the job order's current
                                    // stop.
                                    lastOpenedStop.setFinishTime(finish);
                                }
                            }
                            // Uses whatever stop cause the employee already holds, so an employee
                            // carrying a cause id from before this call is also saved as stopped.
                            if (emp.getStopCauseId() > 0) {
                                emp.setJobOrderState(WorkStationStateEnum.STOPPED);
                                emp.setJobOrderOperationId(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
                                EmployeeStateService.getInstance().saveEmployeeState(emp);
                            }
                            // The first working employee, in getMyWorkingEmployees order, whose
                            // latest stop is still open sets the current stop. Later ones don't
                            // replace it.
                            if (jobOrder.getCurrentStopDto() == null && lastOpenedStop != null && lastOpenedStop.getFinishTime() == null) {
                                jobOrder.setCurrentStopDto(lastOpenedStop);
                                if (lastOpenedStop.getReferenceStopId() != null && lastOpenedStop.getReferenceStopId() > 0) {
                                    EmployeeStateService.getInstance().stopIdMapRegardingToJobOrder.put(jobOrder.getJobOrderId(), lastOpenedStop.getReferenceStopId());
                                }
                            }
                        }
                    }
                }
                // The list is non-empty whenever this point is reached with an empty map, so this
                // amounts to "some stops are still unassigned".
                if (employeeStopListMap.isEmpty() || !jobOrderStopDurationList.isEmpty()) {
                    for (final var lastOpenedStop : jobOrderStopDurationList) {
                        if (lastOpenedStop != null && lastOpenedStop.getFinishTime() == null) {
                            if (lastOpenedStop.getStopCauseId() != DassConstants.stopMap.get(-1) && !lastOpenedStop.isAutomaticStop()) {
                                // The first open manual stop in repository order becomes the
                                // current stop unless an employee stop already set it. Later open
                                // stops stay open.
                                if (jobOrder.getCurrentStopDto() == null && lastOpenedStop.getFinishTime() == null) {
                                    jobOrder.setCurrentStopDto(lastOpenedStop);
                                    if (lastOpenedStop.getFinishTime() == null && lastOpenedStop.getReferenceStopId() != null && lastOpenedStop.getReferenceStopId() > 0) {
                                        EmployeeStateService.getInstance().stopIdMapRegardingToJobOrder.put(jobOrder.getJobOrderId(), lastOpenedStop.getReferenceStopId());
                                    }
                                }
                            } else {
                                Date finish = Calendar.getInstance().getTime();
                                StopCauseService.getInstance().finishStopById(jobOrder, lastOpenedStop.getStopId(), finish, false, lastOpenedStop.getWorkstationId());
                                lastOpenedStop.setFinishTime(finish);
                            }
                        }
                    }
                }
            }
        }
        // Runs even when the job order is not loaded, so a current stop already set elsewhere
        // still marks production as STOPPED.
        if (jobOrder.getCurrentStopDto() != null) {
            String lastStopReason = jobOrder.getCurrentStopDto().getStopCauseName();
            jobOrder.setProductionState(WorkStationStateEnum.STOPPED);
            EmployeeStateService.getInstance().updateProductionState(jobOrder);
            if (systemSettings.isMultipleSourceMode()) {
                // In multiple source mode the automatic flag goes on this workstation's panel
                // entry, which must exist in panelWorkStationList. Otherwise it goes on the global
                // settings. A stop counts as automatic if its cause name equals a configured
                // automatic or malfunction cause, or contains one of the listed markers. The cause
                // name must not be null, since contains is reached when no configured name
                // matches.
                AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).setAutomaticStop(systemSettings.getAutomaticStopCauseName1().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName2().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName3().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName4().equals(lastStopReason) || systemSettings.getAutomaticMalfunctionStopCauseName().equals(lastStopReason) || lastStopReason.contains("WAITING_FOR_WS_") || lastStopReason.contains("WAITING_FOR_COMPONENT_") || lastStopReason.contains("WAITING_FOR_WS_COMPONENT_") || lastStopReason.contains("BLOCKED_BY_") || lastStopReason.contains("STARVED_BY_") || lastStopReason.contains("STOP_BY_") || lastStopReason.contains("MAINTENANCE_STARVED_BY_"));
            } else {
                systemSettings.setAutomaticStop(systemSettings.getAutomaticStopCauseName1().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName2().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName3().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName4().equals(lastStopReason) || systemSettings.getAutomaticMalfunctionStopCauseName().equals(lastStopReason) || lastStopReason.contains("WAITING_FOR_WS_") || lastStopReason.contains("WAITING_FOR_COMPONENT_") || lastStopReason.contains("WAITING_FOR_WS_COMPONENT_") || lastStopReason.contains("BLOCKED_BY_") || lastStopReason.contains("STARVED_BY_") || lastStopReason.contains("STOP_BY_") || lastStopReason.contains("MAINTENANCE_STARVED_BY_"));
            }

        }
    }

    /**
     * Restores each working employee's open stop onto the employee. Unlike
     * applyOpenStopsToJobOrder, it has no isLoaded check, removes nothing from the list and leaves
     * the job order's current stop alone. Only the key -1 cause is closed here, so automatic stops
     * are applied to the employee.
     */
    public void applyEmployeeStopsToJobOrder(JobOrder jobOrder) throws SQLException {

        final var jobOrderStopDurationList = stopRepository.findByOperationId(jobOrder.getJobOrderOperationId());
        if (!CollectionUtils.isEmpty(jobOrderStopDurationList)) {
            // anyMatch on an empty employee list is false, so no stop is grouped when nobody is
            // working.
            final var employeeStopListMap = jobOrderStopDurationList.stream().filter(item -> item.getEmployeeId() > 0
                    && jobOrder.getMyWorkingEmployees().stream().anyMatch(workingEmployee -> workingEmployee.getEmployeeId() == item.getEmployeeId() && workingEmployee.getJobStartDate() != null
                    // the employee's job start must not be after the stop's start
                    && workingEmployee.getJobStartDate().compareTo(item.getStartTime()) < 1)).collect(Collectors.groupingBy(StopDto2::getEmployeeId));

            if (!employeeStopListMap.isEmpty()) {
                // check list to apply for each employee
                // find an open stop
                StopDto2 lastOpenedStop;
                for (final var emp : jobOrder.getMyWorkingEmployees()) {
                    if (emp == null) {
                        continue;
                    }
                    final var employeeStops = employeeStopListMap.get(emp.getEmployeeId());
                    if (!CollectionUtils.isEmpty(employeeStops)) {

                        // get the employee's latest stop by start time
                        lastOpenedStop = employeeStops.stream().max(Comparator.comparing(StopDto2::getStartTime)).orElse(null);

                        if (lastOpenedStop != null && lastOpenedStop.getFinishTime() == null) {
                            // The stop with the key -1 cause is closed at the current time, not
                            // carried onto the employee.
                            if (lastOpenedStop.getStopCauseId() == DassConstants.stopMap.get(-1)) {
                                // close the stop that was left open
                                Date finish = Calendar.getInstance().getTime();
                                StopCauseService.getInstance().finishStopById(jobOrder, lastOpenedStop.getStopId(), finish, false, lastOpenedStop.getWorkstationId());
                                lastOpenedStop.setFinishTime(finish);
                            } else {
                                // now stop record should be baked to employee
                                emp.setPlannedStop(lastOpenedStop.isPlanned());
                                emp.setStopCauseId(lastOpenedStop.getStopCauseId());
                                emp.setStopId(lastOpenedStop.getStopId());
                                emp.setStopReason(lastOpenedStop.getStopCauseName());
                                emp.setStopDecreasePerformance(lastOpenedStop.isDecreaseEmpPerformance());
                                emp.setStopStartDate(lastOpenedStop.getStartTime());
                                emp.setPlannedCurrentStopDuration((int) lastOpenedStop.getDuration());
                            }
                        }

                        // employee has an active stop: mark as stopped
                        if (emp.getStopCauseId() > 0) {
                            emp.setJobOrderState(WorkStationStateEnum.STOPPED);
                            emp.setJobOrderOperationId(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
                            // save the employee's state
                            EmployeeStateService.getInstance().saveEmployeeState(emp);

                        }
                    }
                }
            }
        }
    }

    /**
     * Closes leftover open machine states and then workstation states for every panel workstation.
     * Nothing happens when the list is null or empty. A SQLException is rethrown unchecked, so
     * callers see the failure.
     */
    public void checkAndCloseLastProductionStates() {
        logger.info("DassService checkAndClosedLastProductionAndMachineStates LEVEL-1 starting...");
        if (AppContext.panelWorkStationList != null && !AppContext.panelWorkStationList.isEmpty()) {
            final List<Integer> workstationIdList = AppContext.panelWorkStationList.values().stream().
                    map(WorkStationDto2::getWorkStationId).toList();
            logger.info("DassService checkAndClosedLastProductionAndMachineStates LEVEL-2 workstationIdList {} ", workstationIdList);
            try {
                workStationRepository.closeOpenMachineStates(workstationIdList);
                workStationRepository.closeOpenWorkstationStates(workstationIdList);
                logger.info("DassService checkAndClosedLastProductionAndMachineStates LEVEL-3 successful");
            } catch (SQLException e) {
                logger.error("DassService checkAndClosedLastProductionAndMachineStates e : {}", e.getMessage());
                throw new RuntimeException("DassService checkAndClosedLastProductionAndMachineStates ", e);
            }
        }
    }

    public void checkLastWorkstationState() throws Exception {
        logger.info("LEVEL-1 checkLastWorkstationState systemSettings {}", systemSettings.toString());

        // The maintenance state is checked before the last job order is restored.
        InitStepRunner.run("MaintenanceService.createInstance().checkLastMaintenanceState()",
                    c -> MaintenanceService.getInstance().checkLastState(), null);

        checkLastJobOrder();
    }

    /**
     * Same as the three-argument form with checkNotificationModal false.
     */
    public void initJobOrderData(JobOrder jobOrderData, JobOrderOperationDto jobOrderOperationDetail) throws IOException {
        initJobOrderData(jobOrderData, jobOrderOperationDetail, false);
    }

    public void initJobOrderData(JobOrder jobOrderData, JobOrderOperationDto jobOrderOperationDetail, boolean checkNotificationModal) throws IOException {
        logger.info("Init Job Order Data called for jobOrderData={}", jobOrderData);
        jobOrderData.setJobOrderOperationDetailDto(jobOrderOperationDetail);
        // generic information for jobOrder data
        jobOrderData.setSingleCycleDuration(jobOrderOperationDetail.getSingleDuration());
        jobOrderData.setTotalCycleDuration(jobOrderOperationDetail.getSingleTotalDuration());
        // The standby limit defaults to the single cycle duration and is overridden only by a
        // positive value. Example: single 30 with max null or 0 gives 30; with max 45 it gives 45.
        long maxSingleStandbyDuration = jobOrderOperationDetail.getSingleDuration();
        if (jobOrderOperationDetail.getMaxSingleStandbyDuration() != null && jobOrderOperationDetail.getMaxSingleStandbyDuration() > 0) {
            maxSingleStandbyDuration = jobOrderOperationDetail.getMaxSingleStandbyDuration();
        }
        jobOrderData.setMaxSingleStandbyDuration(maxSingleStandbyDuration);
        jobOrderData.setExpectedSetupDuration(jobOrderOperationDetail.getSingleSetupDuration());
        jobOrderData.setPlannedCycleQuantity(jobOrderOperationDetail.getPlannedCycleQuantity());
        jobOrderData.setWastageRate(jobOrderOperationDetail.getWastageRate());

        final var stockToUseList = new CopyOnWriteArrayList<JobOrderStock>();
        final var stockAuxList = new CopyOnWriteArrayList<JobOrderStock>();
        final var stockToProduceList = new CopyOnWriteArrayList<JobOrderStock>();

        jobOrderData.setOperationTaskCode(jobOrderOperationDetail.getOperationTaskCode());
        jobOrderData.setOperationName(jobOrderOperationDetail.getOperationName());

        fillStockLists(jobOrderData, jobOrderOperationDetail, stockToUseList, stockAuxList, stockToProduceList);
        jobOrderData.setJobOrderOperationId(jobOrderOperationDetail.getJobOrderOperationId());
        jobOrderData.setJobOrderId(jobOrderOperationDetail.getJobOrderId());
        jobOrderData.setProdOrderRefId(jobOrderOperationDetail.getJobOrder().getProdOrderRefId());
        jobOrderData.setReferenceId(jobOrderOperationDetail.getReferenceId());
        jobOrderData.setCostCurrency(jobOrderOperationDetail.getCurrency());
        jobOrderData.setStopCostRate(jobOrderOperationDetail.getStopCostRate());
        jobOrderData.setProdOrderId(jobOrderOperationDetail.getJobOrder().getProdOrderId());
        // Workstation detail is refreshed from the panel's configured workstation id, not from the
        // operation's workstation.
        systemSettings.setWorkStationDetail(WorkstationDao.getInstance().getWorkstation(systemSettings.getWorkstationId()));

        if (jobOrderOperationDetail.getJobOrder() != null) {
            jobOrderData.setJobOrderStatus(jobOrderOperationDetail.getJobOrder().getJobOrderStatus());
        }
        // Falls back to the current time when the operation has no actual start.
        jobOrderData.setJobStartTime(jobOrderOperationDetail.getActualStartTime() == null ? new Date() : jobOrderOperationDetail.getActualStartTime());
        jobOrderData.setPlannedStartTime(jobOrderOperationDetail.getJobOrder().getStartDate());
        jobOrderData.setPlannedFinishTime(jobOrderOperationDetail.getJobOrder().getFinishDate());
        jobOrderData.setPositionStatus(jobOrderOperationDetail.getJobOrder().getPosition());
        jobOrderData.setProductionType(jobOrderOperationDetail.getJobOrder().getProductionType());
        this.setWorkstationComponents(stockToUseList, stockAuxList, jobOrderData, null);
        jobOrderData.setBatch(jobOrderOperationDetail.getJobOrder().getBatch());
        jobOrderData.setBarcode(jobOrderOperationDetail.getBarcode());
        // Example: single 30 × planned 100 gives a total cycle duration of 3000. With setup 120
        // the planned duration is 3120.
        long plannedDuration = jobOrderOperationDetail.getSingleDuration() * jobOrderOperationDetail.getPlannedCycleQuantity();
        jobOrderData.setPlannedTotalCycleDuration(plannedDuration);
        jobOrderData.setPlannedDuration(plannedDuration + jobOrderOperationDetail.getSingleSetupDuration());
        // Records the produced count as it stands when the data is initialised.
        jobOrderData.setInitialQuantity(jobOrderData.getProducedCycleQuantity());

        // Scrap and rework come only from the first stock to produce. With no such stock the
        // previous values stay.
        if (stockToProduceList.size() > 0) {
            jobOrderData.setScrapCycleQuantity(stockToProduceList.get(0).getDefectQuantity());
            jobOrderData.setReworkCycleQuantity(stockToProduceList.get(0).getReworkQuantity());
        }

        if (jobOrderOperationDetail != null && jobOrderOperationDetail.getWorkStation() != null && jobOrderOperationDetail.getWorkStation().getWorkStationId() != null) {
            jobOrderData.setDeviceId(jobOrderOperationDetail.getWorkStation().getWorkStationId());
        }

        // A wastage lookup failure is logged and swallowed so the job order message below is still
        // updated.
        try {
            WastageService.getInstance().fetchWastageTotalQuantityAndSetToJobOrder(jobOrderData);
        } catch (Exception e) {
            logger.error("DassService | initJobOrderData | fetchWastageTotalQuantityAndSetToJobOrder e : {}", e.getMessage(), e);
        }
        messageService.updateJobOrderMessage(jobOrderData);
        logger.info("Init Job Order Data success");
    }

    public void setEmployeeToJob(JobOrder jobOrderData) throws SQLException {
        PanelEmployeeDto activeEmployee = systemSettings.getCurrentModeEmployee();
        assignEmployeeToJob(jobOrderData, activeEmployee);
    }

    private void assignEmployeeToJob(JobOrder jobOrderData, PanelEmployeeDto activeEmployee) throws SQLException {
        logger.info("setEmployeeTOJob-STEP1 called for jobId ={}, employee ={}", jobOrderData.getJobOrderOperationId(), activeEmployee);
        // Assignment happens only when the employee is on another operation or has no job start. A
        // repeat call for the same operation is a no-op, and a null employee does nothing.
        if (activeEmployee != null && (activeEmployee.getJobOrderOperationId() != jobOrderData.getJobOrderOperationId() || activeEmployee.getJobStartDate() == null)) {
            Date jobStartDate = Calendar.getInstance().getTime();
            int workStationId = systemSettings.getWorkstationId();
            // In manual counting mode only the active employee is assigned, on the operation's
            // workstation when the detail is present. Otherwise every listed employee is assigned
            // on the panel's workstation.
            if (systemSettings.isManuelCountingMode()) {
                if (jobOrderData.getJobOrderOperationDetailDto() != null) {
                    workStationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                }
                employeeAssignmentRepository.assignEmployeesToJob(Collections.singletonList(activeEmployee), jobOrderData.getJobOrderOperationId(), jobStartDate, systemSettings.getShiftId(), systemSettings.getShiftStartDate(), workStationId);
                logger.info("setEmployeeTOJob-STEP2  success activeEmployee {}", activeEmployee);
            } else {

                employeeAssignmentRepository.assignEmployeesToJob(systemSettings.getEmployeeList(), jobOrderData.getJobOrderOperationId(), jobStartDate, systemSettings.getShiftId(), systemSettings.getShiftStartDate(), workStationId);
                // The in-memory employees are updated to match what was just written.
                for (final var employeeDto : systemSettings.getEmployeeList()) {
                    employeeDto.setJobOrderOperationId(jobOrderData.getJobOrderOperationId());
                    employeeDto.setWorkStationId(workStationId);
                    // assign work station
                    if (jobOrderData != null && jobOrderData.getJobOrderOperationDetailDto() != null) {
                        activeEmployee.setWorkStationId(jobOrderData.getJobOrderOperationDetailDto().getWorkStationId());
                    } else {
                        activeEmployee.setWorkStationId(systemSettings.getWorkstationId());
                    }
                    employeeDto.setJobStartDate(jobStartDate);
                    // Device id follows the workstation id set just above.
                    employeeDto.setDeviceId(employeeDto.getWorkStationId());
                }
                logger.info("setEmployeeTOJob-STEP3  success activeEmployee {}", activeEmployee);
            }
            // Quantities are cleared before the new job start and operation are set, so counts
            // from the previous job don't carry over.
            activeEmployee.cleanQuantities();
            activeEmployee.setJobStartDate(jobStartDate);
            activeEmployee.setJobOrderOperationId(jobOrderData.getJobOrderOperationId());
            activeEmployee.setDeviceId(workStationId);
            activeEmployee.setWorkStationId(workStationId);
            // Example: planned 100, produced 40 and single cycle 30 give 60 × 30 = 1800.
            // Overproduction gives a negative duration.
            int remainedProductionCycle = jobOrderData.getJobOrderOperationDetailDto().getPlannedCycleQuantity() - jobOrderData.getProducedCycleQuantity();
            activeEmployee.setPlannedDuration( remainedProductionCycle * jobOrderData.getSingleCycleDuration());
            logger.info("setEmployeeTOJob-STEP4  success activeEmployee {}", activeEmployee);
        }
    }


}
