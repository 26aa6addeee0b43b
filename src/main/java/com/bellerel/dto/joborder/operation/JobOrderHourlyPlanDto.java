/*
 * Holds one hour range of an operation's plan on a workstation within a shift. It is keyed by
 * operation, job order, workstation and shift ids, and carries the shift bounds, the range bounds,
 * the planned, good, scrap and rework quantities, and a planned stop duration. Every field is a
 * plain getter/setter pair with no checks, so nothing here requires the range to lie inside the
 * shift or rangeStart to precede rangeEnd.
 */
package com.bellerel.dto.joborder.operation;

import java.util.Date;

/**
 * One hour range of a job order operation's plan within a shift, with its planned and counted
 * quantities.
 */
public class JobOrderHourlyPlanDto {

    /**
     * The id fields are primitive ints, so an id that is never set reads as 0 rather than null.
     */
    private int jobOrderOperationId;
    private int jobOrderId;
    private int workstationId;
    private int shiftId;
    /**
     * Date objects are stored and returned by reference, so changing one after setting it changes
     * the value held here.
     */
    private Date shiftStartDate;
    private Date shiftEndDate;
    private Date rangeStart;
    private Date rangeEnd;
    /**
     * The quantities are kept separately as doubles that default to 0.0; this class derives no
     * totals or ratios from them.
     */
    private double plannedQuantity;
    private double goodQuantity;
    private double scrapQuantity;
    private double reworkQuantity;
    /**
     * Defaults to 0 when never set; this class fixes no unit for it.
     */
    private long plannedStopDuration;

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public int getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public Date getShiftStartDate() {
        return shiftStartDate;
    }

    public void setShiftStartDate(Date shiftStartDate) {
        this.shiftStartDate = shiftStartDate;
    }

    public Date getShiftEndDate() {
        return shiftEndDate;
    }

    public void setShiftEndDate(Date shiftEndDate) {
        this.shiftEndDate = shiftEndDate;
    }

    public Date getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(Date rangeStart) {
        this.rangeStart = rangeStart;
    }

    public Date getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(Date rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public double getPlannedQuantity() {
        return plannedQuantity;
    }

    public void setPlannedQuantity(double plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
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

    public long getPlannedStopDuration() {
        return plannedStopDuration;
    }

    public void setPlannedStopDuration(long plannedStopDuration) {
        this.plannedStopDuration = plannedStopDuration;
    }
}
