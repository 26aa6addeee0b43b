/*
 * Puts an employee on a job order operation at a workstation. It finds the employee among the
 * panel's logged-in employees, or logs them in, and writes the new operation for the current
 * shift. It then clears the employee's in-memory counts and sets their operation, workstation and
 * job start. When the job order registry holds the operation with its detail, the employee's
 * planned duration is set from the cycles still to run.
 */
package com.bellerel.desktop.service;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.dto.employee.PanelEmployeeDto;

import java.util.Collections;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts an employee on a job order operation when the web loads a job for them: the employee is
 * logged in on the panel if needed, the assignment is written for the current shift and the
 * employee's counts start again from the job start.
 */
public class EmployeeJobAssignmentService {

    private static final Logger logger = LoggerFactory.getLogger(EmployeeJobAssignmentService.class);
    private static EmployeeJobAssignmentService instance;

    private EmployeeJobAssignmentService() {
    }

    public static synchronized EmployeeJobAssignmentService getInstance() {
        if (instance == null) {
            instance = new EmployeeJobAssignmentService();
        }
        return instance;
    }

    /**
     * Nothing changes when the employee already works on the operation.
     */
    public void assignEmployeeToJob(int employeeId, int workstationId, int jobOrderOperationId) throws Exception {
        AppContext context = AppContext.getInstance();
        PanelEmployeeDto employee = context.getEmployeeList().stream()
                .filter(item -> item.getEmployeeId() == employeeId).findFirst().orElse(null);
        // An employee missing from the panel's list is logged in through JobOrderEndService, and
        // the record it returns is used from here on.
        if (employee == null) {
            employee = JobOrderEndService.getInstance().loginEmployee(employeeId, false);
        }
        // Returns only when both hold; an employee already on the operation but without a job
        // start date is still written again below.
        if (employee.getJobOrderOperationId() == jobOrderOperationId && employee.getJobStartDate() != null) {
            return;
        }
        Date jobStartDate = new Date();
        // The same jobStartDate goes to the database write and to the in-memory employee, so both
        // hold one start time.
        EmployeeService.getInstance().updateEmployeeJobOrderOperation(Collections.singletonList(employee), jobOrderOperationId, jobStartDate,
                context.getShiftId(), context.getShiftStartDate(), workstationId);
        employee.cleanQuantities();
        employee.setJobStartDate(jobStartDate);
        employee.setJobOrderOperationId(jobOrderOperationId);
        employee.setDeviceId(workstationId);
        employee.setWorkStationId(workstationId);
        JobOrder jobOrder = JobOrderRegistry.getInstance().getOperations().stream()
                .filter(job -> job.getJobOrderOperationId() == jobOrderOperationId).findFirst().orElse(null);
        if (jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null) {
            // For example, 100 planned cycles, 40 produced and a single cycle duration of 30 give
            // (100 - 40) * 30 = 1800; producing more cycles than planned gives a negative
            // duration.
            int remainingCycles = jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity() - jobOrder.getProducedCycleQuantity();
            employee.setPlannedDuration(remainingCycles * jobOrder.getSingleCycleDuration());
        }
        logger.info("EmployeeJobAssignmentService | assignEmployeeToJob | employee {} on operation {} at workstation {}", employeeId, jobOrderOperationId, workstationId);
    }
}
