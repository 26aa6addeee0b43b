package com.bellerel.enums;

/**
 * Where a job order runs: at a workstation of the plant or at an outside supplier.
 */
public enum JobOrderPositionStatusEnum {
    STANDARD,
    EXTERNAL_JOB;

    /**
     * The text the backend uses for this value.
     */
    public String getMessage() {
        return name();
    }
}
