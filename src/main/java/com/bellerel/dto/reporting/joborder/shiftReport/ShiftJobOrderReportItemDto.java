/*
 * Holds one row of a shift job order report: a material's identity, a start and finish date, three
 * durations, and hourly and per-shift figures for planned, good, scrap and rework quantities and
 * for planned and unplanned stop times. It is a plain mutable bean with no logic, so each getter
 * returns the field exactly as stored and each setter overwrites it. Any sums, rates or
 * conversions must be done by the caller before setting. Jackson exposes every property through
 * its getter except the job order count.
 */
package com.bellerel.dto.reporting.joborder.shiftReport;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class ShiftJobOrderReportItemDto {

    /**
     * The material fields are object types, so they stay null until set, while the primitive
     * numeric fields below start at zero. A row that was never filled in is therefore hard to tell
     * apart from one with real zero values.
     */
    private Integer materialId;
    private String materialNo;
    private String materialName;

    /**
     * The accessors store and return the same Date instance, so mutating a Date after setting it,
     * or one returned by a getter, changes this row too.
     */
    private Date startDate;
    private Date finishDate;

    /**
     * These durations are longs, and no unit is fixed in this class, so code that fills them and
     * code that reads them must agree on the unit.
     */
    private long plannedProductionTime;
    private long estimatedWorkingTime;
    private long runTime;

    /**
     * Each measure has an hourly and a shift figure, and the two are set separately. Nothing here
     * keeps them consistent, so setting a shift quantity of 80 leaves the hourly figure unchanged.
     */
    private double plannedQuantityInHour;
    private double plannedQuantityInShift;

    private double goodQuantityInHour;
    private double goodQuantityInShift;

    private double scrapQuantityInHour;
    private double scrapQuantityInShift;

    private double reworkQuantityInHour;
    private double reworkQuantityInShift;

    /**
     * Stop times are whole longs, like the durations above, while the quantities are doubles that
     * can hold fractional amounts.
     */
    private long plannedStopTimeInHour;
    private long plannedStopTimeInShift;

    private long unplannedStopTimeInHour;
    private long unplannedStopTimeInShift;

    @JsonIgnore
    private int jobOrderCount;

    public Integer getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Integer materialId) {
        this.materialId = materialId;
    }

    public String getMaterialNo() {
        return materialNo;
    }

    public void setMaterialNo(String materialNo) {
        this.materialNo = materialNo;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public long getPlannedProductionTime() {
        return plannedProductionTime;
    }

    public void setPlannedProductionTime(long plannedProductionTime) {
        this.plannedProductionTime = plannedProductionTime;
    }

    public long getEstimatedWorkingTime() {
        return estimatedWorkingTime;
    }

    public void setEstimatedWorkingTime(long estimatedWorkingTime) {
        this.estimatedWorkingTime = estimatedWorkingTime;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public double getPlannedQuantityInHour() {
        return plannedQuantityInHour;
    }

    public void setPlannedQuantityInHour(double plannedQuantityInHour) {
        this.plannedQuantityInHour = plannedQuantityInHour;
    }

    public double getPlannedQuantityInShift() {
        return plannedQuantityInShift;
    }

    public void setPlannedQuantityInShift(double plannedQuantityInShift) {
        this.plannedQuantityInShift = plannedQuantityInShift;
    }

    public double getGoodQuantityInHour() {
        return goodQuantityInHour;
    }

    public void setGoodQuantityInHour(double goodQuantityInHour) {
        this.goodQuantityInHour = goodQuantityInHour;
    }

    public double getGoodQuantityInShift() {
        return goodQuantityInShift;
    }

    public void setGoodQuantityInShift(double goodQuantityInShift) {
        this.goodQuantityInShift = goodQuantityInShift;
    }

    public double getScrapQuantityInHour() {
        return scrapQuantityInHour;
    }

    public void setScrapQuantityInHour(double scrapQuantityInHour) {
        this.scrapQuantityInHour = scrapQuantityInHour;
    }

    public double getScrapQuantityInShift() {
        return scrapQuantityInShift;
    }

    public void setScrapQuantityInShift(double scrapQuantityInShift) {
        this.scrapQuantityInShift = scrapQuantityInShift;
    }

    public double getReworkQuantityInHour() {
        return reworkQuantityInHour;
    }

    public void setReworkQuantityInHour(double reworkQuantityInHour) {
        this.reworkQuantityInHour = reworkQuantityInHour;
    }

    public double getReworkQuantityInShift() {
        return reworkQuantityInShift;
    }

    public void setReworkQuantityInShift(double reworkQuantityInShift) {
        this.reworkQuantityInShift = reworkQuantityInShift;
    }

    public long getPlannedStopTimeInHour() {
        return plannedStopTimeInHour;
    }

    public void setPlannedStopTimeInHour(long plannedStopTimeInHour) {
        this.plannedStopTimeInHour = plannedStopTimeInHour;
    }

    public long getPlannedStopTimeInShift() {
        return plannedStopTimeInShift;
    }

    public void setPlannedStopTimeInShift(long plannedStopTimeInShift) {
        this.plannedStopTimeInShift = plannedStopTimeInShift;
    }

    public long getUnplannedStopTimeInHour() {
        return unplannedStopTimeInHour;
    }

    public void setUnplannedStopTimeInHour(long unplannedStopTimeInHour) {
        this.unplannedStopTimeInHour = unplannedStopTimeInHour;
    }

    public long getUnplannedStopTimeInShift() {
        return unplannedStopTimeInShift;
    }

    public void setUnplannedStopTimeInShift(long unplannedStopTimeInShift) {
        this.unplannedStopTimeInShift = unplannedStopTimeInShift;
    }

    /**
     * Unlike the other numeric properties, this one is never part of the JSON, even though its
     * getter and setter are public.
     */
    public int getJobOrderCount() {
        return jobOrderCount;
    }

    public void setJobOrderCount(int jobOrderCount) {
        this.jobOrderCount = jobOrderCount;
    }
}
