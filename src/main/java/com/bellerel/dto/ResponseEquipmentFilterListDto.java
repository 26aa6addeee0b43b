/*
 * Holds one equipment with its id, name and four numeric limits, and with its linked records held
 * as nested DTOs rather than ids: planner group, category, ABC indicator, object type, planning
 * plant, maintenance workstation, its plant, manufacturer, and manufacturer country. The class
 * declares getters only, so none of these values can be set through its own methods. Getters
 * return the stored references, so any change made to a returned nested object is also seen
 * through this object.
 */
package com.bellerel.dto;

import com.bellerel.dto.act.ResponseActDto;
import com.bellerel.dto.country.CountryDto;
import com.bellerel.dto.equipment.abcIndicatory.ResponseEquipmentAbcIndicatorDto;
import com.bellerel.dto.equipment.category.ResponseEquipmentCategoryDto;
import com.bellerel.dto.equipment.objectType.ResponseEquipmentObjectTypeDto;
import com.bellerel.dto.equipment.plannerGroup.ResponseEquipmentPlannerGroupDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.workstation.WorkStationDto;

import java.io.Serializable;

/**
 * An equipment with its linked master data, as the backend details it.
 */
public class ResponseEquipmentFilterListDto implements Serializable {

    /**
     * The limits are nullable Doubles, and getters return a null limit as null, with no default
     * put in its place.
     */
    private Integer equipmentId;
    private String equipmentName;
    private Double minValue;
    private Double maxValue;
    private Double minThreshold;
    private Double maxThreshold;
    /**
     * Each linked record may be null independently of the others.
     */
    private ResponseEquipmentPlannerGroupDto equipmentPlannerGroup;
    private ResponseEquipmentCategoryDto equipmentCategory;
    private ResponseEquipmentAbcIndicatorDto equipmentABCIndicator;
    private ResponseEquipmentObjectTypeDto equipmentObjectType;
    /**
     * Planning plant and maintenance workstation plant are two separate PlantDto fields, so they
     * can hold different plants or the same one.
     */
    private PlantDto planningPlant;
    private WorkStationDto maintenanceWorkstation;
    private PlantDto maintenanceWorkstationPlant;
    private ResponseActDto manufacturer;
    private CountryDto manufacturerCountry;

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public Double getMinThreshold() {
        return minThreshold;
    }

    public Double getMaxThreshold() {
        return maxThreshold;
    }

    public ResponseEquipmentPlannerGroupDto getEquipmentPlannerGroup() {
        return equipmentPlannerGroup;
    }

    public ResponseEquipmentCategoryDto getEquipmentCategory() {
        return equipmentCategory;
    }

    public ResponseEquipmentAbcIndicatorDto getEquipmentABCIndicator() {
        return equipmentABCIndicator;
    }

    public ResponseEquipmentObjectTypeDto getEquipmentObjectType() {
        return equipmentObjectType;
    }

    public PlantDto getPlanningPlant() {
        return planningPlant;
    }

    public WorkStationDto getMaintenanceWorkstation() {
        return maintenanceWorkstation;
    }

    public PlantDto getMaintenanceWorkstationPlant() {
        return maintenanceWorkstationPlant;
    }

    public ResponseActDto getManufacturer() {
        return manufacturer;
    }

    public CountryDto getManufacturerCountry() {
        return manufacturerCountry;
    }
}
