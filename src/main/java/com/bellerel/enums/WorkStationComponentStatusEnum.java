package com.bellerel.enums;

/**
 * The status of a component (input stock) at a workstation.
 */
public enum WorkStationComponentStatusEnum {
    WAITING,
    PROCESSING,
    COMPLETED;

    /**
     * The text the backend uses for this value.
     */
    public String getMessage() {
        return name();
    }
}
