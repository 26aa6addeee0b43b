/*
 * Holds one row of a maintenance list: order and notification ids, the type texts, the equipment
 * it concerns and its actual start. Each accessor stores or returns its field as it is, without
 * checks.
 */
package com.bellerel.desktop.model;

import java.util.Date;

/**
 * A maintenance order of the workstations of the panel, as the maintenance screens list it.
 */
public class MaintenanceOrderDto2 {

    /**
     * Integer rather than int, so either id can be null; unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer maintenanceId;
    private Integer notificationId;
    /**
     * Both types are free text rather than enums, so any comparison depends on the exact spelling.
     */
    private String maintenanceType;
    private String activityType;
    /**
     * Primitive, so a row without equipment reads as 0 rather than null.
     */
    private int equipmentId;
    private String equipmentName;
    /**
     * Stored and returned by reference, not copied.
     */
    private Date actualStartDate;

    public Integer getMaintenanceId() {
        return maintenanceId;
    }

    public void setMaintenanceId(Integer maintenanceId) {
        this.maintenanceId = maintenanceId;
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public String getMaintenanceType() {
        return maintenanceType;
    }

    public void setMaintenanceType(String maintenanceType) {
        this.maintenanceType = maintenanceType;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(int equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public Date getActualStartDate() {
        return actualStartDate;
    }

    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = actualStartDate;
    }
}
