/*
 * Collects the values for writing one equipment record: its id, the ids of nine linked records
 * (planner group, category, ABC indicator, object type, planning plant, maintenance workstation
 * and its plant, manufacturer, and manufacturer country), and four numeric limits. Every field is
 * a wrapper type with a plain getter and setter, so each may be null, which lets a request leave
 * any link or limit unset. No method compares or checks the values, so any ordering among the
 * limits is left to the code that reads them.
 */
package com.bellerel.dto;

import java.io.Serializable;

/**
 * An equipment update: its fields with the linked master data given by id.
 */
public class RequestEquipmentCreateDto implements Serializable {

    /**
     * The only field that names the equipment itself; all the others point to related records or
     * hold limits.
     */
    private Integer equipmentId;
    /**
     * Each link is held as a bare id, not as the related object, so whoever reads it must resolve
     * it.
     */
    private Integer equipmentPlannerGroupId;
    private Integer equipmentCategoryId;
    private Integer equipmentABCIndicatorId;
    private Integer equipmentObjectTypeId;
    private Integer planningPlantId;
    /**
     * The maintenance workstation and its plant are separate ids; nothing here checks that the
     * workstation belongs to that plant.
     */
    private Integer maintenanceWorkstationId;
    private Integer maintenanceWorkstationPlantId;
    private Integer manufacturerId;
    private Integer manufacturerCountryId;
    /**
     * Value and threshold bounds are independent nullable doubles; this class does not reject a
     * minimum above its maximum.
     */
    private Double minValue;
    private Double maxValue;
    private Double minThreshold;
    private Double maxThreshold;

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Integer equipmentId) {
        this.equipmentId = equipmentId;
    }

    public Integer getEquipmentPlannerGroupId() {
        return equipmentPlannerGroupId;
    }

    public void setEquipmentPlannerGroupId(Integer equipmentPlannerGroupId) {
        this.equipmentPlannerGroupId = equipmentPlannerGroupId;
    }

    public Integer getEquipmentCategoryId() {
        return equipmentCategoryId;
    }

    public void setEquipmentCategoryId(Integer equipmentCategoryId) {
        this.equipmentCategoryId = equipmentCategoryId;
    }

    public Integer getEquipmentABCIndicatorId() {
        return equipmentABCIndicatorId;
    }

    public void setEquipmentABCIndicatorId(Integer equipmentABCIndicatorId) {
        this.equipmentABCIndicatorId = equipmentABCIndicatorId;
    }

    public Integer getEquipmentObjectTypeId() {
        return equipmentObjectTypeId;
    }

    public void setEquipmentObjectTypeId(Integer equipmentObjectTypeId) {
        this.equipmentObjectTypeId = equipmentObjectTypeId;
    }

    public Integer getPlanningPlantId() {
        return planningPlantId;
    }

    public void setPlanningPlantId(Integer planningPlantId) {
        this.planningPlantId = planningPlantId;
    }

    public Integer getMaintenanceWorkstationId() {
        return maintenanceWorkstationId;
    }

    public void setMaintenanceWorkstationId(Integer maintenanceWorkstationId) {
        this.maintenanceWorkstationId = maintenanceWorkstationId;
    }

    public Integer getMaintenanceWorkstationPlantId() {
        return maintenanceWorkstationPlantId;
    }

    public void setMaintenanceWorkstationPlantId(Integer maintenanceWorkstationPlantId) {
        this.maintenanceWorkstationPlantId = maintenanceWorkstationPlantId;
    }

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(Integer manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public Integer getManufacturerCountryId() {
        return manufacturerCountryId;
    }

    public void setManufacturerCountryId(Integer manufacturerCountryId) {
        this.manufacturerCountryId = manufacturerCountryId;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public Double getMinThreshold() {
        return minThreshold;
    }

    public void setMinThreshold(Double minThreshold) {
        this.minThreshold = minThreshold;
    }

    public Double getMaxThreshold() {
        return maxThreshold;
    }

    public void setMaxThreshold(Double maxThreshold) {
        this.maxThreshold = maxThreshold;
    }
}
