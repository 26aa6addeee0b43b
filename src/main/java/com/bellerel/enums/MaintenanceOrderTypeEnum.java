package com.bellerel.enums;

/**
 * The type of a maintenance order.
 */
public enum MaintenanceOrderTypeEnum {
    UNPLANNED;
}
