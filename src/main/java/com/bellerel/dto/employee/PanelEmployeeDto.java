package com.bellerel.dto.employee;

import java.util.Date;

/**
 * An employee logged in on the panel, with the counters and durations of the current job.
 */
public class PanelEmployeeDto {

    private int employeeId;
    private double onSchedule;
    private double cycleQuantity;
    private double goodQuantity;
    private double scrapQuantity;
    private double reworkQuantity;
    private long totalStopDuration;
    private long workDuration;
    private long plannedStopDuration;
    private long plannedDuration;
    private long setupDuration;
    private Date jobStartDate;
    private int stopId;
    private int stopCauseId;
    private int setupCycleQuantity;
    private int jobOrderOperationId;
    private int workStationId;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public double getOnSchedule() {
        return onSchedule;
    }

    public void setOnSchedule(double onSchedule) {
        this.onSchedule = onSchedule;
    }

    public double getCycleQuantity() {
        return cycleQuantity;
    }

    public void setCycleQuantity(double cycleQuantity) {
        this.cycleQuantity = cycleQuantity;
    }

    public double getGoodQuantity() {
        return goodQuantity;
    }

    public void setGoodQuantity(double goodQuantity) {
        this.goodQuantity = goodQuantity;
    }

    public double getScrapQuantity() {
        return scrapQuantity;
    }

    public void setScrapQuantity(double scrapQuantity) {
        this.scrapQuantity = scrapQuantity;
    }

    public double getReworkQuantity() {
        return reworkQuantity;
    }

    public void setReworkQuantity(double reworkQuantity) {
        this.reworkQuantity = reworkQuantity;
    }

    public long getTotalStopDuration() {
        return totalStopDuration;
    }

    public void setTotalStopDuration(long totalStopDuration) {
        this.totalStopDuration = totalStopDuration;
    }

    public long getWorkDuration() {
        return workDuration;
    }

    public void setWorkDuration(long workDuration) {
        this.workDuration = workDuration;
    }

    public long getPlannedStopDuration() {
        return plannedStopDuration;
    }

    public void setPlannedStopDuration(long plannedStopDuration) {
        this.plannedStopDuration = plannedStopDuration;
    }

    public long getPlannedDuration() {
        return plannedDuration;
    }

    public void setPlannedDuration(long plannedDuration) {
        this.plannedDuration = plannedDuration;
    }

    public long getSetupDuration() {
        return setupDuration;
    }

    public void setSetupDuration(long setupDuration) {
        this.setupDuration = setupDuration;
    }

    public Date getJobStartDate() {
        return jobStartDate;
    }

    public void setJobStartDate(Date jobStartDate) {
        this.jobStartDate = jobStartDate;
    }

    public int getStopId() {
        return stopId;
    }

    public void setStopId(int stopId) {
        this.stopId = stopId;
    }

    public int getStopCauseId() {
        return stopCauseId;
    }

    public void setStopCauseId(int stopCauseId) {
        this.stopCauseId = stopCauseId;
    }

    public int getSetupCycleQuantity() {
        return setupCycleQuantity;
    }

    public void setSetupCycleQuantity(int setupCycleQuantity) {
        this.setupCycleQuantity = setupCycleQuantity;
    }

    /**
     * The job order operation the employee works on.
     */
    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public int getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(int workStationId) {
        this.workStationId = workStationId;
    }
}
