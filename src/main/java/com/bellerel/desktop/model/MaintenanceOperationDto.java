/*
 * Carries one operation of a maintenance order between the panel's data layer and its screens; it
 * only stores values, without checks, so each id, status or date is whatever the last setter call
 * put there.
 */
package com.bellerel.desktop.model;

import com.bellerel.enums.MaintenanceOperationStatusEnum;
import java.util.Date;

/**
 * An operation of a maintenance order.
 */
public class MaintenanceOperationDto {

    private int maintenanceOperationId;
    /**
     * Links the operation to its order by id; as a primitive it reads 0 until set.
     */
    private int maintenanceOrderId;
    private String operationDescription;
    /**
     * Null until set, so code that switches on the status must handle null, since a switch on a
     * null enum throws NullPointerException.
     */
    private MaintenanceOperationStatusEnum operationStatus;
    /**
     * The getter hands out this same Date object, so changing the returned Date also changes the
     * stored start time.
     */
    private Date actualStartDate;

    public int getMaintenanceOperationId() {
        return maintenanceOperationId;
    }

    public void setMaintenanceOperationId(int maintenanceOperationId) {
        this.maintenanceOperationId = maintenanceOperationId;
    }

    public int getMaintenanceOrderId() {
        return maintenanceOrderId;
    }

    public void setMaintenanceOrderId(int maintenanceOrderId) {
        this.maintenanceOrderId = maintenanceOrderId;
    }

    public String getOperationDescription() {
        return operationDescription;
    }

    public void setOperationDescription(String operationDescription) {
        this.operationDescription = operationDescription;
    }

    public MaintenanceOperationStatusEnum getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(MaintenanceOperationStatusEnum operationStatus) {
        this.operationStatus = operationStatus;
    }

    public Date getActualStartDate() {
        return actualStartDate;
    }

    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = actualStartDate;
    }
}
