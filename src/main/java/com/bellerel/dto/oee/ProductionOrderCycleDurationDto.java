package com.bellerel.dto.oee;

import java.util.Date;

/**
 * One row of tbl_production_order_cycle_durations: a produced cycle with its durations.
 */
public class ProductionOrderCycleDurationDto {

    private Integer jobOrderOperationId;
    private Long actualCycleDuration;
    private Double producedQuantity;
    private Date createDate;
    private Integer stockId;
    private Integer plantId;
    private Integer operatorId;
    private Integer workstationId;
    private Long plannedCycleDuration;
    private Integer producedCycleQuantity;
    private Double cycleProducedRate;
    private String batch;
    private Integer traceNumber;
    private String componentBarcode;

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    public Long getActualCycleDuration() {
        return actualCycleDuration;
    }

    public void setActualCycleDuration(Long actualCycleDuration) {
        this.actualCycleDuration = actualCycleDuration;
    }

    public Double getProducedQuantity() {
        return producedQuantity;
    }

    public void setProducedQuantity(Double producedQuantity) {
        this.producedQuantity = producedQuantity;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getStockId() {
        return stockId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Integer getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Integer operatorId) {
        this.operatorId = operatorId;
    }

    public Integer getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(Integer workstationId) {
        this.workstationId = workstationId;
    }

    public Long getPlannedCycleDuration() {
        return plannedCycleDuration;
    }

    public void setPlannedCycleDuration(Long plannedCycleDuration) {
        this.plannedCycleDuration = plannedCycleDuration;
    }

    public Integer getProducedCycleQuantity() {
        return producedCycleQuantity;
    }

    public void setProducedCycleQuantity(Integer producedCycleQuantity) {
        this.producedCycleQuantity = producedCycleQuantity;
    }

    public Double getCycleProducedRate() {
        return cycleProducedRate;
    }

    public void setCycleProducedRate(Double cycleProducedRate) {
        this.cycleProducedRate = cycleProducedRate;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public Integer getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(Integer traceNumber) {
        this.traceNumber = traceNumber;
    }

    public String getComponentBarcode() {
        return componentBarcode;
    }

    public void setComponentBarcode(String componentBarcode) {
        this.componentBarcode = componentBarcode;
    }
}
