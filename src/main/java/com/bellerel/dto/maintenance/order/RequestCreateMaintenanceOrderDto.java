/*
 * Carries the fields needed to open a maintenance order from a notification: the notification id,
 * priority, functional location, equipment and problem text. It also holds the main workstation,
 * planning plant, planner group, responder, status, activity type and order type. Every field is
 * boxed or an enum, so any of them can be left null. The class validates nothing and has only the
 * default constructor, so callers fill it field by field through the setters.
 */
package com.bellerel.dto.maintenance.order;

import com.bellerel.enums.MaintenanceActivityTypeEnum;
import com.bellerel.enums.MaintenanceOrderTypeEnum;
import com.bellerel.enums.MaintenancePriorityEnum;
import com.bellerel.enums.MaintenanceStatusEnum;

import java.io.Serializable;

/**
 * A maintenance order opened from a maintenance notification.
 */
public class RequestCreateMaintenanceOrderDto implements Serializable {

    /**
     * Links the new order to the notification it is opened from.
     */
    private Integer maintenanceNotificationId;
    /**
     * Priority, status, activity type and order type are enum fields, so they hold only constants
     * of those enums, or null.
     */
    private MaintenancePriorityEnum priority;
    private Integer maintenanceFunctionalLocationId;
    private Integer equipmentId;
    /**
     * Free-text problem description; no length or blank check happens here.
     */
    private String problemDefination;
    /**
     * Workstation, planning plant, planner group and responder are referenced by id only; the
     * request does not carry the objects those ids name.
     */
    private Integer mainWorkStationId;
    private Integer planningPlantId;
    private Integer plannerGroupId;
    private Integer responsebyId;
    /**
     * The caller supplies the status the order is created with; this class sets no default.
     */
    private MaintenanceStatusEnum maintenanceStatus;
    private MaintenanceActivityTypeEnum maintenanceActivityType;
    private MaintenanceOrderTypeEnum maintenanceOrderType;

    public Integer getMaintenanceNotificationId() {
        return maintenanceNotificationId;
    }

    public void setMaintenanceNotificationId(Integer maintenanceNotificationId) {
        this.maintenanceNotificationId = maintenanceNotificationId;
    }

    public MaintenancePriorityEnum getPriority() {
        return priority;
    }

    public void setPriority(MaintenancePriorityEnum priority) {
        this.priority = priority;
    }

    public Integer getMaintenanceFunctionalLocationId() {
        return maintenanceFunctionalLocationId;
    }

    public void setMaintenanceFunctionalLocationId(Integer maintenanceFunctionalLocationId) {
        this.maintenanceFunctionalLocationId = maintenanceFunctionalLocationId;
    }

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Integer equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getProblemDefination() {
        return problemDefination;
    }

    public void setProblemDefination(String problemDefination) {
        this.problemDefination = problemDefination;
    }

    public Integer getMainWorkStationId() {
        return mainWorkStationId;
    }

    public void setMainWorkStationId(Integer mainWorkStationId) {
        this.mainWorkStationId = mainWorkStationId;
    }

    public Integer getPlanningPlantId() {
        return planningPlantId;
    }

    public void setPlanningPlantId(Integer planningPlantId) {
        this.planningPlantId = planningPlantId;
    }

    public Integer getPlannerGroupId() {
        return plannerGroupId;
    }

    public void setPlannerGroupId(Integer plannerGroupId) {
        this.plannerGroupId = plannerGroupId;
    }

    public Integer getResponsebyId() {
        return responsebyId;
    }

    public void setResponsebyId(Integer responsebyId) {
        this.responsebyId = responsebyId;
    }

    public MaintenanceStatusEnum getMaintenanceStatus() {
        return maintenanceStatus;
    }

    public void setMaintenanceStatus(MaintenanceStatusEnum maintenanceStatus) {
        this.maintenanceStatus = maintenanceStatus;
    }

    public MaintenanceActivityTypeEnum getMaintenanceActivityType() {
        return maintenanceActivityType;
    }

    public void setMaintenanceActivityType(MaintenanceActivityTypeEnum maintenanceActivityType) {
        this.maintenanceActivityType = maintenanceActivityType;
    }

    public MaintenanceOrderTypeEnum getMaintenanceOrderType() {
        return maintenanceOrderType;
    }

    public void setMaintenanceOrderType(MaintenanceOrderTypeEnum maintenanceOrderType) {
        this.maintenanceOrderType = maintenanceOrderType;
    }
}
