package com.bellerel.enums;

/**
 * The state of the machine at a workstation, as tbl_machine_state_change_logs stores it.
 */
public enum MachineStateEnum {
    Running,
    Setup,
    StandBy,
    Stopped,
    Malfunction,
    Manipulation,
    Loading,
    Closed
}
