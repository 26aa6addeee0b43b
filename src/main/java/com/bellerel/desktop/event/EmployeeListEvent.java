package com.bellerel.desktop.event;

/**
 * The property names AppContext fires to its property change listeners.
 */
public enum EmployeeListEvent {
    EMPLOYEE_LIST,
    ACTIVE_RFID_CHANGED,
    RUNNING_TIME,
    MAINTENANCE_STATE;
}
