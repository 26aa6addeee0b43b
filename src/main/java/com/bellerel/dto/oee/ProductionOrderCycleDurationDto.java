/*
 * Records one production cycle of a job order operation: the workstation, plant, stock, operator
 * and scrap ids, and the actual and planned cycle durations. It also holds a produced rate, cycle
 * and unit quantities, batch, trace number, component barcode and creation date. Every field is
 * boxed or a reference type, so each can be null. The record id and scrap id have getters only;
 * the other fields are filled through setters without checks.
 */
package com.bellerel.dto.oee;

import java.io.Serializable;
import java.util.Date;

public class ProductionOrderCycleDurationDto implements Serializable {

    private Integer productionOrderCycleDurationId;
    private Integer jobOrderOperationId;
    private Integer workstationId;
    private Integer plantId;
    private Integer stockId;
    private Integer operatorId;
    private Integer scrapId;
    /**
     * Both durations are Longs, and this class fixes no unit for them. It does not compute one
     * from the other.
     */
    private Long actualCycleDuration;
    private Long plannedCycleDuration;
    /**
     * Set independently of the durations; nothing here derives it from actualCycleDuration or
     * plannedCycleDuration or recomputes it when they change.
     */
    private Double cycleProducedRate;
    /**
     * producedCycleQuantity counts cycles as an Integer, while producedQuantity is a Double. This
     * class keeps both as given and does not convert between them.
     */
    private Integer producedCycleQuantity;
    private Double producedQuantity;
    /**
     * Batch, trace number and component barcode are free text with no format check here.
     */
    private String batch;
    private String traceNumber;
    private String componentBarcode;
    /**
     * Stored by reference, so changing the Date object after setting it changes the value here.
     */
    private Date createDate;

    public Integer getProductionOrderCycleDurationId() {
        return productionOrderCycleDurationId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public Integer getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(Integer workstationId) {
        this.workstationId = workstationId;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Integer operatorId) {
        this.operatorId = operatorId;
    }

    public Integer getScrapId() {
        return scrapId;
    }

    public Long getActualCycleDuration() {
        return actualCycleDuration;
    }

    public void setActualCycleDuration(Long actualCycleDuration) {
        this.actualCycleDuration = actualCycleDuration;
    }

    public Long getPlannedCycleDuration() {
        return plannedCycleDuration;
    }

    public void setPlannedCycleDuration(Long plannedCycleDuration) {
        this.plannedCycleDuration = plannedCycleDuration;
    }

    public Double getCycleProducedRate() {
        return cycleProducedRate;
    }

    public void setCycleProducedRate(Double cycleProducedRate) {
        this.cycleProducedRate = cycleProducedRate;
    }

    public Integer getProducedCycleQuantity() {
        return producedCycleQuantity;
    }

    public void setProducedCycleQuantity(Integer producedCycleQuantity) {
        this.producedCycleQuantity = producedCycleQuantity;
    }

    public Double getProducedQuantity() {
        return producedQuantity;
    }

    public void setProducedQuantity(Double producedQuantity) {
        this.producedQuantity = producedQuantity;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public String getComponentBarcode() {
        return componentBarcode;
    }

    public void setComponentBarcode(String componentBarcode) {
        this.componentBarcode = componentBarcode;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
