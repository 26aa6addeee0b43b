package com.bellerel.enums;

/**
 * The type of a maintenance order.
 */
public enum MaintenanceOrderTypeEnum {
    UNPLANNED;

    /**
     * The text a form shows for the value.
     */
    public String getName() {
        return name();
    }
}
