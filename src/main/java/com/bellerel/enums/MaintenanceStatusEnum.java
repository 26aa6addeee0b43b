package com.bellerel.enums;

/**
 * The status of a maintenance order.
 */
public enum MaintenanceStatusEnum {
    OUTSTANDING;
}
