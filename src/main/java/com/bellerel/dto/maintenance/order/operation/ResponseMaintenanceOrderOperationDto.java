/*
 * Read-only view of a maintenance order's operation: its id and number, the nested equipment
 * operation, the planned start and actual dates, and the operation status.
 */
package com.bellerel.dto.maintenance.order.operation;

import com.bellerel.dto.equipment.operation.ResponseEquipmentOperationDto;
import com.bellerel.enums.MaintenanceOperationStatusEnum;

import java.io.Serializable;
import java.util.Date;

public class ResponseMaintenanceOrderOperationDto implements Serializable {

    private Integer maintenanceOperationId;
    private String maintenanceOrderOperationNo;
    private ResponseEquipmentOperationDto equipmentOperation;
    private Date plannedStartDate;
    /**
     * actualStartDate and actualFinishedDate are separate nullable Dates, distinct from
     * plannedStartDate; no planned finish date is carried in this response.
     */
    private Date actualStartDate;
    private Date actualFinishedDate;
    private MaintenanceOperationStatusEnum operationStatus;

    public Integer getMaintenanceOperationId() {
        return maintenanceOperationId;
    }

    public String getMaintenanceOrderOperationNo() {
        return maintenanceOrderOperationNo;
    }

    public ResponseEquipmentOperationDto getEquipmentOperation() {
        return equipmentOperation;
    }

    public Date getPlannedStartDate() {
        return plannedStartDate;
    }

    public Date getActualStartDate() {
        return actualStartDate;
    }

    public Date getActualFinishedDate() {
        return actualFinishedDate;
    }

    public MaintenanceOperationStatusEnum getOperationStatus() {
        return operationStatus;
    }
}
