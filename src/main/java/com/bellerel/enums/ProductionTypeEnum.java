package com.bellerel.enums;

/**
 * How a job order produces: one workstation at a time, or a continuous line of workstations.
 */
public enum ProductionTypeEnum {
    STANDARD,
    CONTINUES_LINE;

    /**
     * The text callers show and compare; it is the constant name.
     */
    public String getMessage() {
        return name();
    }
}
