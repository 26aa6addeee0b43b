/*
 * Carries the values for creating one scrap entry as a mutable bean, with a plain getter and
 * setter per field and no checks. ResponseScrapDto returns most of the same values, but replaces
 * the ids with nested objects.
 */
package com.bellerel.dto.scrap;

import java.io.Serializable;

public class RequestCreateScrapDto implements Serializable {

    /**
     * Integer rather than int, so null is possible and is distinct from 0.
     */
    private Integer scrapId;
    private Integer scrapTypeId;
    private Integer scrapCauseId;
    private Integer materialId;
    private Integer plantId;
    private Integer operatorId;
    private Integer wareHouseId;
    private Integer workstationId;
    private Integer jobOrderId;
    private Integer jobOrderOperationId;
    /**
     * Boolean wrappers give three states: true, false and null. Unboxing a null one into a boolean
     * throws NullPointerException.
     */
    private Boolean isScrapMaterial;
    private Boolean isScrapRawMaterial;
    /**
     * Primitive doubles default to 0.0, so an omitted quantity or reworkReprocessed cannot be told
     * apart from an explicit zero.
     */
    private double quantity;
    /**
     * The unit is free text kept beside the quantity, and nothing here ties the two together or
     * checks the unit.
     */
    private String quantityUnit;
    private String batch;
    private double reworkReprocessed;

    public Integer getScrapId() {
        return scrapId;
    }

    public void setScrapId(Integer scrapId) {
        this.scrapId = scrapId;
    }

    public Integer getScrapTypeId() {
        return scrapTypeId;
    }

    public void setScrapTypeId(Integer scrapTypeId) {
        this.scrapTypeId = scrapTypeId;
    }

    public Integer getScrapCauseId() {
        return scrapCauseId;
    }

    public void setScrapCauseId(Integer scrapCauseId) {
        this.scrapCauseId = scrapCauseId;
    }

    public Integer getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Integer materialId) {
        this.materialId = materialId;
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

    public Integer getWareHouseId() {
        return wareHouseId;
    }

    public void setWareHouseId(Integer wareHouseId) {
        this.wareHouseId = wareHouseId;
    }

    public Integer getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(Integer workstationId) {
        this.workstationId = workstationId;
    }

    public Integer getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(Integer jobOrderId) {
        this.jobOrderId = jobOrderId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(Integer jobOrderOperationId) {
        this.jobOrderOperationId = jobOrderOperationId;
    }

    /**
     * JavaBeans naming turns this accessor pair into a property called isScrapMaterial, not
     * scrapMaterial, and the same holds for isScrapRawMaterial below.
     */
    public Boolean getIsScrapMaterial() {
        return isScrapMaterial;
    }

    public void setIsScrapMaterial(Boolean isScrapMaterial) {
        this.isScrapMaterial = isScrapMaterial;
    }

    public Boolean getIsScrapRawMaterial() {
        return isScrapRawMaterial;
    }

    public void setIsScrapRawMaterial(Boolean isScrapRawMaterial) {
        this.isScrapRawMaterial = isScrapRawMaterial;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public double getReworkReprocessed() {
        return reworkReprocessed;
    }

    public void setReworkReprocessed(double reworkReprocessed) {
        this.reworkReprocessed = reworkReprocessed;
    }
}
