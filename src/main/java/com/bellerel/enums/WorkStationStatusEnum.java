package com.bellerel.enums;

/**
 * Whether a workstation is in use; tbl_workstations.workstation_status holds the message.
 */
public enum WorkStationStatusEnum {
    ACTIVE;

    public String getMessage() {
        return name();
    }
}
