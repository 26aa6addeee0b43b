/*
 * Read-only pair of a maintenance functional location's id and description, exposed through
 * getters only, with no setters in this class.
 */
package com.bellerel.dto.maintenance.functionallocation;

import java.io.Serializable;

public class ResponseMaintenanceFunctionalLocationDto implements Serializable {

    private Integer maintenanceFunctionalLocationId;
    private String description;

    public Integer getMaintenanceFunctionalLocationId() {
        return maintenanceFunctionalLocationId;
    }

    public String getDescription() {
        return description;
    }
}
