package com.bellerel.desktop.service;

import com.bellerel.constaints.DassConstants;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.joborderhourlyplan.StopRepository;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.WorkStationStateEnum;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.dbutils.QueryRunner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The work states of the logged-in employees (their row in tbl_panel_employees: state and stop)
 * and of the job order operations (production state and current stop in
 * tbl_job_order_operations), and the unknown stops still open per operation. Failures are
 * logged; the in-memory state the callers hold stays authoritative.
 */
public class EmployeeStateService {

    private static final Logger logger = LoggerFactory.getLogger(EmployeeStateService.class);
    private static EmployeeStateService instance;

    /** Job order operation id to the open unknown stops of that operation, by stop id. */
    public final Map<Integer, HashMap<Integer, StopDto2>> unknownStopMap = new ConcurrentHashMap<>();
    /** Job order id to the stop its current stop refers to. */
    public final Map<Integer, Integer> stopIdMapRegardingToJobOrder = new ConcurrentHashMap<>();

    private final QueryRunner runner = new QueryRunner(true);

    public static synchronized EmployeeStateService getInstance() {
        if (instance == null) {
            instance = new EmployeeStateService();
        }
        return instance;
    }

    private EmployeeStateService() {
    }

    /** Writes the employee's operation, state and stop to its login row. A null employee is ignored. */
    public void saveEmployeeState(PanelEmployeeDto employeeDto) {
        if (employeeDto == null || !AppContext.getInstance().isDbConnection()) {
            return;
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            runner.update(con, "UPDATE tbl_panel_employees SET job_order_operation_id = ?, job_order_state = ?, stop_id = ?,"
                    + " stop_cause_id = ?, stop_reason = ?, planned_stop = ?, stop_decrease_performance = ?"
                    + " WHERE employee_id = ?", employeeDto.getJobOrderOperationId(),
                    employeeDto.getJobOrderState() == null ? null : employeeDto.getJobOrderState().getMessage(),
                    employeeDto.getStopId(), employeeDto.getStopCauseId(), employeeDto.getStopReason(),
                    employeeDto.isPlannedStop(), employeeDto.isStopDecreasePerformance(), employeeDto.getEmployeeId());
        } catch (SQLException e) {
            logger.error("saveEmployeeState employeeId {} e: {}", employeeDto.getEmployeeId(), e.getMessage(), e);
        }
    }

    /**
     * Ends the setup or stop state of every employee on the operation (at end setup and end job):
     * stop cleared, state PRODUCTION, in memory and in the login rows.
     */
    public void finishEmployeeStates(JobOrder jobOrder) {
        if (jobOrder == null) {
            return;
        }
        for (PanelEmployeeDto employeeDto : jobOrder.getMyWorkingEmployees()) {
            clearStop(employeeDto);
        }
        if (!AppContext.getInstance().isDbConnection()) {
            return;
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            runner.update(con, "UPDATE tbl_panel_employees SET job_order_state = ?, stop_id = 0, stop_cause_id = 0,"
                    + " stop_reason = '', planned_stop = 0, stop_decrease_performance = 0 WHERE job_order_operation_id = ?",
                    WorkStationStateEnum.PRODUCTION.getMessage(), jobOrder.getJobOrderOperationId());
        } catch (SQLException e) {
            logger.error("finishEmployeeStates jobOrderOperationId {} e: {}", jobOrder.getJobOrderOperationId(),
                    e.getMessage(), e);
        }
    }

    private static void clearStop(PanelEmployeeDto employeeDto) {
        employeeDto.setStopCauseId(0);
        employeeDto.setStopId(0);
        employeeDto.setStopReason("");
        employeeDto.setPlannedStop(false);
        employeeDto.setStopDecreasePerformance(false);
        employeeDto.setJobOrderState(WorkStationStateEnum.PRODUCTION);
    }

    /** Records the operation's current stop; an unknown stop is also kept as open unknown stop. */
    public void saveJobStopState(JobOrder jobOrder) {
        StopDto2 stop = jobOrder.getCurrentStopDto();
        if (isUnknown(stop)) {
            unknownStopMap.computeIfAbsent(jobOrder.getJobOrderOperationId(), id -> new HashMap<>())
                    .put(stop.getStopId(), stop);
        }
        writeJobState(jobOrder, jobOrder.getProductionState(), stop);
    }

    /** The operation no longer stands in a stop. */
    public void clearJobStopState(JobOrder jobOrder) {
        stopIdMapRegardingToJobOrder.remove(jobOrder.getJobOrderId());
        WorkStationStateEnum state = jobOrder.getProductionState();
        if (state == null || state == WorkStationStateEnum.STOPPED || state == WorkStationStateEnum.UNKNOWN_STOPPED) {
            state = WorkStationStateEnum.PRODUCTION;
        }
        writeJobState(jobOrder, state, null);
    }

    public void updateProductionState(JobOrder jobOrder) {
        writeJobState(jobOrder, jobOrder.getProductionState(), jobOrder.getCurrentStopDto());
    }

    /**
     * Closes the operation's open unknown stops now, and its current stop when that is the unknown
     * one; its employees in an unknown stop and the operation go back to PRODUCTION.
     */
    public void finishUnknownStop(JobOrder jobOrder) {
        Date finish = new Date();
        int workstationId = AppContext.getInstance().getWorkStationKey(jobOrder);
        Map<Integer, StopDto2> stops = unknownStopMap.remove(jobOrder.getJobOrderOperationId());
        StopDto2 current = jobOrder.getCurrentStopDto();
        try {
            if (stops != null) {
                for (StopDto2 stop : stops.values()) {
                    StopRepository.getInstance().finishStop(stop.getStopId(), finish, false, workstationId);
                }
            }
            if (isUnknown(current)) {
                if (stops == null || !stops.containsKey(current.getStopId())) {
                    StopRepository.getInstance().finishStop(current.getStopId(), finish, false, workstationId);
                }
                jobOrder.setCurrentStopDto(null);
                jobOrder.setLastEventChangeTime(finish);
            }
        } catch (SQLException e) {
            logger.error("finishUnknownStop jobOrderOperationId {} e: {}", jobOrder.getJobOrderOperationId(),
                    e.getMessage(), e);
        }
        for (PanelEmployeeDto employeeDto : jobOrder.getMyWorkingEmployees()) {
            if (employeeDto.getJobOrderState() == WorkStationStateEnum.UNKNOWN_STOPPED) {
                clearStop(employeeDto);
                saveEmployeeState(employeeDto);
            }
        }
        if (jobOrder.getProductionState() == WorkStationStateEnum.UNKNOWN_STOPPED) {
            jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
            AppContext.getInstance().updateProductionState(jobOrder, WorkStationStateEnum.PRODUCTION, "finishUnknownStop");
        }
        if (current == null || isUnknown(current)) {
            clearJobStopState(jobOrder);
        }
    }

    private static boolean isUnknown(StopDto2 stop) {
        return stop != null && (Objects.equals(stop.getStopCauseId(), DassConstants.stopMap.get(-1))
                || WorkStationStateEnum.UNKNOWN_STOPPED.name().equals(stop.getStopCauseName()));
    }

    private void writeJobState(JobOrder jobOrder, WorkStationStateEnum state, StopDto2 stop) {
        if (!AppContext.getInstance().isDbConnection()) {
            return;
        }
        try (Connection con = ConnectionProvider.getConnection()) {
            runner.update(con, "UPDATE tbl_job_order_operations SET production_state = ?, stop_id = ?, stop_cause_id = ?,"
                    + " update_date = ? WHERE job_order_operation_id = ?", state == null ? null : state.getMessage(),
                    stop == null ? null : stop.getStopId(), stop == null ? null : stop.getStopCauseId(),
                    new Timestamp(System.currentTimeMillis()), jobOrder.getJobOrderOperationId());
        } catch (SQLException e) {
            logger.error("writeJobState jobOrderOperationId {} e: {}", jobOrder.getJobOrderOperationId(), e.getMessage(), e);
        }
    }
}
