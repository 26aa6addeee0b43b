/*
 * Carries the data to add an operation to a maintenance order: the order and equipment, the
 * activity type, the equipment operation, workstation, planning plant and requester. It also holds
 * the planned start and finish dates. Setters store values unchecked, so nothing here requires the
 * finish date to follow the start.
 */
package com.bellerel.dto.maintenance.order.operation;

import com.bellerel.enums.MaintenanceActivityTypeEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * An operation added to a maintenance order.
 */
public class RequestCreateMaintenanceOrderOperationDto implements Serializable {

    /**
     * Order and equipment ids are boxed Integers that may be null.
     */
    private Integer maintenanceOrderId;
    private Integer equipmentId;
    private MaintenanceActivityTypeEnum maintenanceActivityType;
    /**
     * These four ids are primitive ints. When left unset they read as 0, which cannot be told
     * apart from an explicit 0.
     */
    private int equipmentOperationId;
    private int workstationId;
    private int planningPlantId;
    private int requestedBy;
    /**
     * Dates are held by reference, so changing a Date object after setting it also changes this
     * request.
     */
    private Date plannedStartDate;
    private Date plannedFinishDate;

    public Integer getMaintenanceOrderId() {
        return maintenanceOrderId;
    }

    public void setMaintenanceOrderId(Integer maintenanceOrderId) {
        this.maintenanceOrderId = maintenanceOrderId;
    }

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Integer equipmentId) {
        this.equipmentId = equipmentId;
    }

    public MaintenanceActivityTypeEnum getMaintenanceActivityType() {
        return maintenanceActivityType;
    }

    public void setMaintenanceActivityType(MaintenanceActivityTypeEnum maintenanceActivityType) {
        this.maintenanceActivityType = maintenanceActivityType;
    }

    public int getEquipmentOperationId() {
        return equipmentOperationId;
    }

    public void setEquipmentOperationId(int equipmentOperationId) {
        this.equipmentOperationId = equipmentOperationId;
    }

    public int getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(int workstationId) {
        this.workstationId = workstationId;
    }

    public int getPlanningPlantId() {
        return planningPlantId;
    }

    public void setPlanningPlantId(int planningPlantId) {
        this.planningPlantId = planningPlantId;
    }

    public int getRequestedBy() {
        return requestedBy;
    }

    public void setRequestedBy(int requestedBy) {
        this.requestedBy = requestedBy;
    }

    public Date getPlannedStartDate() {
        return plannedStartDate;
    }

    public void setPlannedStartDate(Date plannedStartDate) {
        this.plannedStartDate = plannedStartDate;
    }

    public Date getPlannedFinishDate() {
        return plannedFinishDate;
    }

    public void setPlannedFinishDate(Date plannedFinishDate) {
        this.plannedFinishDate = plannedFinishDate;
    }
}
