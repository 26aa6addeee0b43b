/*
 * Holds a snapshot of a job order's counters, workstation states and accumulated durations, with a
 * second set of employee-prefixed counters for one employee, so a panel can go on counting from
 * them. A record with employee id 0 carries the job's own figures. No field is derived from
 * another: totals such as good quantity or stop time are not recomputed here, and keeping them
 * consistent is up to whoever fills the record.
 */
package com.bellerel.desktop.model;

import com.bellerel.enums.WorkStationStateEnum;
import java.util.Date;

/**
 * The last recorded quantities and durations of a job order (and of one of its employees), from
 * which a restarted panel goes on.
 */
public class ProdOrderQuantityDto {

    private int employeeId;
    /**
     * The time the snapshot was taken; the Date is shared with callers through the getter and
     * setter, not copied.
     */
    private Date recordDate;
    private int shiftId;
    /**
     * Start of the shift that shiftId names; shared by reference in the same way as recordDate.
     */
    private Date shiftStartTime;
    /**
     * Held as an int while the other durations below are long, so a value above Integer.MAX_VALUE
     * (2147483647) cannot be stored here when it is copied from a long duration.
     */
    private int shiftStopDuration;
    /**
     * The current and the previous workstation state are both null until set, so a freshly built
     * record has no state to go on from.
     */
    private WorkStationStateEnum productionState;
    private WorkStationStateEnum previousProductionState;
    private boolean loadJobFromPLC;
    /**
     * Cycle counts are ints, while the employee's good, scrap and rework quantities below are
     * doubles; mixing them in arithmetic promotes the result to double.
     */
    private int cycleQuantity;
    private int setupCycleQuantity;
    private int machine2CycleQuantity;
    /**
     * Four separate raw counter values, one per field; each is stored as an int with no wrap or
     * reset handling here.
     */
    private int hsc1Value;
    private int hsc2Value;
    private int hsc3Value;
    private int hsc4Value;
    private double onScheduleValue;
    /**
     * The job durations are all longs that start at 0, so a record never filled in goes on as if
     * no time had elapsed.
     */
    private long jobWorkDuration;
    /**
     * Setup time is kept apart from work time; no field here sums them.
     */
    private long jobSetupDuration;
    /**
     * Total and planned stop durations are separate longs; nothing here requires the planned part
     * to be no larger than the total.
     */
    private long jobTotalStopDuration;
    private long jobPlannedStopDuration;
    /**
     * Maintenance and indirect stop durations are kept as their own totals beside the job stop
     * totals.
     */
    private long maintenanceStopDuration;
    private long indirectStopDuration;
    private long plannedDuration;
    /**
     * From here on the fields hold the figures of the employee named by employeeId, mirroring the
     * job figures above.
     */
    private double employeeOnScheduleValue;
    private int employeeProductionCycle;
    private int employeeSetupCycleQuantity;
    /**
     * A double, unlike the int cycle counts, so a fractional quantity is kept as it is.
     */
    private double employeeTotalGoodQuantityInLogin;
    /**
     * Scrap and rework are doubles like the good quantity.
     */
    private double employeeScrap;
    private double employeeRework;
    /**
     * Employee durations mirror the job durations above; each employee record keeps its own.
     */
    private long employeeWorkDuration;
    private long employeeTotalStopDuration;
    private long employeePlannedStopDuration;

    /**
     * The employee the record counts for; 0 for the job's own (dummy employee) record.
     */
    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        // No range check: any int is stored, with 0 marking the job's own record as the getter
        // notes.
        this.employeeId = employeeId;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public Date getShiftStartTime() {
        return shiftStartTime;
    }

    public void setShiftStartTime(Date shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public int getShiftStopDuration() {
        return shiftStopDuration;
    }

    public void setShiftStopDuration(int shiftStopDuration) {
        this.shiftStopDuration = shiftStopDuration;
    }

    public WorkStationStateEnum getProductionState() {
        return productionState;
    }

    public void setProductionState(WorkStationStateEnum productionState) {
        this.productionState = productionState;
    }

    public WorkStationStateEnum getPreviousProductionState() {
        return previousProductionState;
    }

    public void setPreviousProductionState(WorkStationStateEnum previousProductionState) {
        this.previousProductionState = previousProductionState;
    }

    public boolean isLoadJobFromPLC() {
        return loadJobFromPLC;
    }

    public void setLoadJobFromPLC(boolean loadJobFromPLC) {
        this.loadJobFromPLC = loadJobFromPLC;
    }

    public int getCycleQuantity() {
        return cycleQuantity;
    }

    public void setCycleQuantity(int cycleQuantity) {
        // No check on negatives or on a count lower than the one stored before.
        this.cycleQuantity = cycleQuantity;
    }

    public int getSetupCycleQuantity() {
        return setupCycleQuantity;
    }

    public void setSetupCycleQuantity(int setupCycleQuantity) {
        this.setupCycleQuantity = setupCycleQuantity;
    }

    public int getMachine2CycleQuantity() {
        return machine2CycleQuantity;
    }

    public void setMachine2CycleQuantity(int machine2CycleQuantity) {
        this.machine2CycleQuantity = machine2CycleQuantity;
    }

    public int getHsc1Value() {
        return hsc1Value;
    }

    public void setHsc1Value(int hsc1Value) {
        this.hsc1Value = hsc1Value;
    }

    public int getHsc2Value() {
        return hsc2Value;
    }

    public void setHsc2Value(int hsc2Value) {
        this.hsc2Value = hsc2Value;
    }

    public int getHsc3Value() {
        return hsc3Value;
    }

    public void setHsc3Value(int hsc3Value) {
        this.hsc3Value = hsc3Value;
    }

    public int getHsc4Value() {
        return hsc4Value;
    }

    public void setHsc4Value(int hsc4Value) {
        this.hsc4Value = hsc4Value;
    }

    public double getOnScheduleValue() {
        return onScheduleValue;
    }

    public void setOnScheduleValue(double onScheduleValue) {
        this.onScheduleValue = onScheduleValue;
    }

    public long getJobWorkDuration() {
        return jobWorkDuration;
    }

    public void setJobWorkDuration(long jobWorkDuration) {
        this.jobWorkDuration = jobWorkDuration;
    }

    public long getJobSetupDuration() {
        return jobSetupDuration;
    }

    public void setJobSetupDuration(long jobSetupDuration) {
        this.jobSetupDuration = jobSetupDuration;
    }

    public long getJobTotalStopDuration() {
        return jobTotalStopDuration;
    }

    public void setJobTotalStopDuration(long jobTotalStopDuration) {
        this.jobTotalStopDuration = jobTotalStopDuration;
    }

    public long getJobPlannedStopDuration() {
        return jobPlannedStopDuration;
    }

    public void setJobPlannedStopDuration(long jobPlannedStopDuration) {
        this.jobPlannedStopDuration = jobPlannedStopDuration;
    }

    public long getMaintenanceStopDuration() {
        return maintenanceStopDuration;
    }

    public void setMaintenanceStopDuration(long maintenanceStopDuration) {
        this.maintenanceStopDuration = maintenanceStopDuration;
    }

    public long getIndirectStopDuration() {
        return indirectStopDuration;
    }

    public void setIndirectStopDuration(long indirectStopDuration) {
        this.indirectStopDuration = indirectStopDuration;
    }

    public long getPlannedDuration() {
        return plannedDuration;
    }

    public void setPlannedDuration(long plannedDuration) {
        this.plannedDuration = plannedDuration;
    }

    public double getEmployeeOnScheduleValue() {
        return employeeOnScheduleValue;
    }

    public void setEmployeeOnScheduleValue(double employeeOnScheduleValue) {
        this.employeeOnScheduleValue = employeeOnScheduleValue;
    }

    public int getEmployeeProductionCycle() {
        return employeeProductionCycle;
    }

    public void setEmployeeProductionCycle(int employeeProductionCycle) {
        this.employeeProductionCycle = employeeProductionCycle;
    }

    public int getEmployeeSetupCycleQuantity() {
        return employeeSetupCycleQuantity;
    }

    public void setEmployeeSetupCycleQuantity(int employeeSetupCycleQuantity) {
        this.employeeSetupCycleQuantity = employeeSetupCycleQuantity;
    }

    public double getEmployeeTotalGoodQuantityInLogin() {
        return employeeTotalGoodQuantityInLogin;
    }

    public void setEmployeeTotalGoodQuantityInLogin(double employeeTotalGoodQuantityInLogin) {
        this.employeeTotalGoodQuantityInLogin = employeeTotalGoodQuantityInLogin;
    }

    public double getEmployeeScrap() {
        return employeeScrap;
    }

    public void setEmployeeScrap(double employeeScrap) {
        this.employeeScrap = employeeScrap;
    }

    public double getEmployeeRework() {
        return employeeRework;
    }

    public void setEmployeeRework(double employeeRework) {
        this.employeeRework = employeeRework;
    }

    public long getEmployeeWorkDuration() {
        return employeeWorkDuration;
    }

    public void setEmployeeWorkDuration(long employeeWorkDuration) {
        this.employeeWorkDuration = employeeWorkDuration;
    }

    public long getEmployeeTotalStopDuration() {
        return employeeTotalStopDuration;
    }

    public void setEmployeeTotalStopDuration(long employeeTotalStopDuration) {
        this.employeeTotalStopDuration = employeeTotalStopDuration;
    }

    public long getEmployeePlannedStopDuration() {
        return employeePlannedStopDuration;
    }

    public void setEmployeePlannedStopDuration(long employeePlannedStopDuration) {
        this.employeePlannedStopDuration = employeePlannedStopDuration;
    }
}
