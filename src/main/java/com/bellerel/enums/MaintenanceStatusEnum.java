package com.bellerel.enums;

/**
 * The status of a maintenance order.
 */
public enum MaintenanceStatusEnum {
    OUTSTANDING;

    /**
     * The text the backend uses for this value.
     */
    public String getMessage() {
        return name();
    }
}
