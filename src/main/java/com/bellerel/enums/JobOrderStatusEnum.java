package com.bellerel.enums;

/**
 * The status of a job order.
 */
public enum JobOrderStatusEnum {
    PLANNED,
    READY,
    PROCESSING,
    MODIFIED,
    COMPLETED,
    CANCELLED;
}
