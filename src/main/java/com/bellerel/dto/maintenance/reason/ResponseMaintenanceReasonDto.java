/*
 * Read-only id and description of a maintenance reason, exposed through getters only.
 */
package com.bellerel.dto.maintenance.reason;

import java.io.Serializable;

public class ResponseMaintenanceReasonDto implements Serializable {

    private Integer maintenanceReasonId;
    private String description;

    public Integer getMaintenanceReasonId() {
        return maintenanceReasonId;
    }

    public String getDescription() {
        return description;
    }
}
