package com.bellerel.enums;

/**
 * The status of an operation of a maintenance order.
 */
public enum MaintenanceOperationStatusEnum {
    OUTSTANDING,
    COMPLETED,
    REJECTED;

    /**
     * The text the backend uses for this value.
     */
    public String getMessage() {
        return name();
    }
}
