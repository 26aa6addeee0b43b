/*
 * Carries the ids that identify a login or logout: employee, workstation, job order, job order
 * operation and an optional shift, each with a getter and setter.
 */
package com.bellerel.dto.panel;

import java.io.Serializable;

/**
 * An employee's login or logout on a workstation.
 */
public class RequestLogOutDto implements Serializable {

    /**
     * The four int ids default to 0 when not set, so an id that was never given cannot be told
     * apart from an id of 0.
     */
    private int employeeId;
    private int workstationId;
    private int jobOrderId;
    private int jobOrderOperationId;
    /**
     * shiftId alone is a boxed Integer, so it is the one id that can be null when no shift is
     * given.
     */
    private Integer shiftId;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
    }

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }
}
