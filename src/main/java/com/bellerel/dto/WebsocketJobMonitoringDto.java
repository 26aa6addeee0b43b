/*
 * Holds one material's live figures for a running job: produced, scrap, rework and buffer
 * quantities, needed and planned quantities, a cycle produce rate, order unit data, the last
 * counter value, and the current workstation component. Every field has a plain getter and setter,
 * and every number is a nullable wrapper, so any figure may be absent. Unlike the other classes
 * here, it does not implement Serializable, so Java serialization cannot write it.
 */
package com.bellerel.dto;

import com.bellerel.dto.workstation.component.WorkStationComponentDto;

/**
 * A material or component of the running job with its produced, scrap and rework quantities.
 */
public class WebsocketJobMonitoringDto {

    private Integer materialId;
    private Double producedQuantity;
    private Double scrapQuantity;
    private Double reworkQuantity;
    /**
     * No method derives this rate from the quantities; it is stored exactly as set.
     */
    private Double cycleProduceRate;
    /**
     * The current component is a nested object, and its getter returns the stored reference.
     */
    private WorkStationComponentDto currentWsComponent;
    private String materialNo;
    private String materialName;
    private Double neededQuantity;
    private Double plannedQuantity;
    private String materialUnit;
    /**
     * direction is a bare Integer; the class defines no named values for it.
     */
    private Integer direction;
    private Double bufferQuantity;
    /**
     * jobOrderStockId and materialId are separate ids, and either may be null on its own.
     */
    private Integer jobOrderStockId;
    /**
     * orderUnit, orderQuantityConversionRatio and orderQuantity are stored separately; nothing
     * here computes orderQuantity from the ratio, so the three hold whatever values they were
     * given.
     */
    private String orderUnit;
    private Double orderQuantityConversionRatio;
    private Double orderQuantity;
    /**
     * Held as a nullable Double, so an unset counter value stays null rather than reading 0.
     */
    private Double plcLastCounterValue;

    public Integer getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Integer materialId) {
        this.materialId = materialId;
    }

    public Double getProducedQuantity() {
        return producedQuantity;
    }

    public void setProducedQuantity(Double producedQuantity) {
        this.producedQuantity = producedQuantity;
    }

    public Double getScrapQuantity() {
        return scrapQuantity;
    }

    public void setScrapQuantity(Double scrapQuantity) {
        this.scrapQuantity = scrapQuantity;
    }

    public Double getReworkQuantity() {
        return reworkQuantity;
    }

    public void setReworkQuantity(Double reworkQuantity) {
        this.reworkQuantity = reworkQuantity;
    }

    public Double getCycleProduceRate() {
        return cycleProduceRate;
    }

    public void setCycleProduceRate(Double cycleProduceRate) {
        this.cycleProduceRate = cycleProduceRate;
    }

    public WorkStationComponentDto getCurrentWsComponent() {
        return currentWsComponent;
    }

    public void setCurrentWsComponent(WorkStationComponentDto currentWsComponent) {
        this.currentWsComponent = currentWsComponent;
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

    public Double getNeededQuantity() {
        return neededQuantity;
    }

    public void setNeededQuantity(Double neededQuantity) {
        this.neededQuantity = neededQuantity;
    }

    public Double getPlannedQuantity() {
        return plannedQuantity;
    }

    public void setPlannedQuantity(Double plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
    }

    public String getMaterialUnit() {
        return materialUnit;
    }

    public void setMaterialUnit(String materialUnit) {
        this.materialUnit = materialUnit;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public Double getBufferQuantity() {
        return bufferQuantity;
    }

    public void setBufferQuantity(Double bufferQuantity) {
        this.bufferQuantity = bufferQuantity;
    }

    public Integer getJobOrderStockId() {
        return jobOrderStockId;
    }

    public void setJobOrderStockId(Integer jobOrderStockId) {
        this.jobOrderStockId = jobOrderStockId;
    }

    public String getOrderUnit() {
        return orderUnit;
    }

    public void setOrderUnit(String orderUnit) {
        this.orderUnit = orderUnit;
    }

    public Double getOrderQuantityConversionRatio() {
        return orderQuantityConversionRatio;
    }

    public void setOrderQuantityConversionRatio(Double orderQuantityConversionRatio) {
        this.orderQuantityConversionRatio = orderQuantityConversionRatio;
    }

    public Double getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(Double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public Double getPlcLastCounterValue() {
        return plcLastCounterValue;
    }

    public void setPlcLastCounterValue(Double plcLastCounterValue) {
        this.plcLastCounterValue = plcLastCounterValue;
    }
}
