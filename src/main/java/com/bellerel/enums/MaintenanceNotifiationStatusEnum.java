package com.bellerel.enums;

/**
 * State of a maintenance notification; the open ones are outstanding, in process or postponed.
 */
public enum MaintenanceNotifiationStatusEnum {
    OUTSTANDING,
    INPROCESS,
    POSTPONED
}
