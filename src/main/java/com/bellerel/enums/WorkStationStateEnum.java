package com.bellerel.enums;

/**
 * The state of a workstation; the message is what tbl_workstations and the state logs store and
 * the key of its text in the bundle.
 */
public enum WorkStationStateEnum {
    PRODUCTION,
    SETUP,
    SETUP_OVERTIME,
    STOPPED,
    UNKNOWN_STOPPED,
    WAITING_FOR_JOB,
    WAITING_FOR_LABOR,
    WAITING_FOR_MAINTENANCE,
    WAITING_FOR_QUALITY,
    WORKING_WITHOUT_JOB_ORDER,
    MANIPULATION,
    CLOSED;

    public String getMessage() {
        return name();
    }
}
