package com.bellerel.dto.maintenance.order;

import java.io.Serializable;

/**
 * The maintenance order of the operation a workstation's maintenance stop is working on.
 */
public class MaintenanceOrderDto implements Serializable {

    private Integer maintenanceId;

    public Integer getMaintenanceId() {
        return maintenanceId;
    }
}
