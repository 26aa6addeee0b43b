package com.bellerel.dto.maintenance.order.operation;

import com.bellerel.dto.maintenance.order.MaintenanceOrderDto;

import java.io.Serializable;

/**
 * The maintenance operation a workstation's maintenance stop is working on, with its order.
 */
public class MaintenanceOperationWsDto implements Serializable {

    private Integer maintenanceOperationId;
    private MaintenanceOrderDto maintenanceOrder;

    public Integer getMaintenanceOperationId() {
        return maintenanceOperationId;
    }

    public MaintenanceOrderDto getMaintenanceOrder() {
        return maintenanceOrder;
    }
}
