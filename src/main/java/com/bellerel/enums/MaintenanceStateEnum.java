package com.bellerel.enums;

/**
 * The maintenance state of a workstation, shown on the maintenance screen.
 */
public enum MaintenanceStateEnum {
    NORMAL,
    MAINTENANCE,
    MALFUNCTION,
    MALFUNCTION_MNTC,
    INSPECTION_REQUIRED;

    /**
     * The text the maintenance screen shows for the state.
     */
    public String getName() {
        return name();
    }
}
