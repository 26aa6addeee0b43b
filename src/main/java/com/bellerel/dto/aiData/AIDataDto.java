/*
 * Pure data holder with one getter and one setter per field and no logic, so each value is
 * whatever the last setter call stored. The primitive counts and ids read 0 when never set, while
 * jobOrderOperationId, the map, the date and the two state strings read null. Being Serializable,
 * an instance can pass through Java serialization as long as the map it holds is itself
 * serializable.
 */
package com.bellerel.dto.aiData;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * The AI data sent to the backend for a workstation: the counts of one datagram, or the sensor
 * values of a measurement with the workstation's machine and workstation state and its job.
 */
public class AIDataDto implements Serializable {

    /**
     * goodCount is a whole-number count, while the two cycle quantities beside it are doubles, so
     * they can carry fractions such as 2.5.
     */
    private int goodCount;
    private double changedCycleQuantity;
    private double currentCycleQuantity;
    /**
     * The setter stores the caller's map reference itself, so later changes the caller makes to
     * that map show through this getter too.
     */
    private Map<String, Double> sensorValues;
    private Date measurementDate;
    private int workstationId;
    private int plantId;
    /**
     * Both states are free Strings; no enum or check limits their values here.
     */
    private String machineState;
    private String workstationState;
    /**
     * A wrapper type, so null can be told apart from an operation id of 0, unlike workstationId
     * and plantId.
     */
    private Integer jobOrderOperationId;

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public double getChangedCycleQuantity() {
        return changedCycleQuantity;
    }

    public void setChangedCycleQuantity(double changedCycleQuantity) {
        this.changedCycleQuantity = changedCycleQuantity;
    }

    public double getCurrentCycleQuantity() {
        return currentCycleQuantity;
    }

    public void setCurrentCycleQuantity(double currentCycleQuantity) {
        this.currentCycleQuantity = currentCycleQuantity;
    }

    public Map<String, Double> getSensorValues() {
        return sensorValues;
    }

    public void setSensorValues(Map<String, Double> sensorValues) {
        this.sensorValues = sensorValues;
    }

    public Date getMeasurementDate() {
        return measurementDate;
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    public int getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public String getMachineState() {
        return machineState;
    }

    public void setMachineState(String machineState) {
        this.machineState = machineState;
    }

    public String getWorkstationState() {
        return workstationState;
    }

    public void setWorkstationState(String workstationState) {
        this.workstationState = workstationState;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }
}
