/*
 * A serializable holder of the values for ending an operation of a job order: two ids, a planned
 * and an entered count, a map of entered amounts, two flags and two durations. Each field has a
 * plain getter and setter, and nothing here is checked, derived or defaulted beyond Java's own
 * defaults.
 */
package com.bellerel.dto.workstationoperator;

import java.io.Serializable;
import java.util.Map;

/**
 * The end of a job order operation: planned and entered quantities and durations.
 */
public class RequestEndJOb implements Serializable {

    private int jobOrderId;
    private int jobOrderOperationId;
    private int plannedQuantity;
    private int operatorEnteredProductionQuantity;
    /**
     * The setter stores this map by reference and the getter returns that same object, so later
     * changes to the caller's map show through. It is null until set, while the int and long
     * fields start at 0 and the booleans at false.
     */
    private Map<Integer,Double> operatorEnteredStockCountMap;
    private boolean endJobWithNewJobOrder;
    /**
     * Both durations are bare longs with no unit fixed in this class, so sender and reader must
     * agree on one.
     */
    private long actualSetupDuration;
    private long actualTotalDuration;
    private boolean skipPallet;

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

    public int getPlannedQuantity() {
        return plannedQuantity;
    }

    public void setPlannedQuantity(int plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
    }

    public int getOperatorEnteredProductionQuantity() {
        return operatorEnteredProductionQuantity;
    }

    public void setOperatorEnteredProductionQuantity(int operatorEnteredProductionQuantity) {
        this.operatorEnteredProductionQuantity = operatorEnteredProductionQuantity;
    }

    public Map<Integer,Double> getOperatorEnteredStockCountMap() {
        return operatorEnteredStockCountMap;
    }

    public void setOperatorEnteredStockCountMap(Map<Integer,Double> operatorEnteredStockCountMap) {
        this.operatorEnteredStockCountMap = operatorEnteredStockCountMap;
    }

    public boolean getEndJobWithNewJobOrder() {
        return endJobWithNewJobOrder;
    }

    public void setEndJobWithNewJobOrder(boolean endJobWithNewJobOrder) {
        this.endJobWithNewJobOrder = endJobWithNewJobOrder;
    }

    public long getActualSetupDuration() {
        return actualSetupDuration;
    }

    public void setActualSetupDuration(long actualSetupDuration) {
        this.actualSetupDuration = actualSetupDuration;
    }

    public long getActualTotalDuration() {
        return actualTotalDuration;
    }

    public void setActualTotalDuration(long actualTotalDuration) {
        this.actualTotalDuration = actualTotalDuration;
    }

    public boolean getSkipPallet() {
        return skipPallet;
    }

    public void setSkipPallet(boolean skipPallet) {
        this.skipPallet = skipPallet;
    }
}
