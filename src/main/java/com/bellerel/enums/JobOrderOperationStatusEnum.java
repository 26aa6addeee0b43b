package com.bellerel.enums;

/**
 * State of a job order operation.
 */
public enum JobOrderOperationStatusEnum {
    PLANNED,
    WAITING,
    PROCESSING,
    LONG_TERM_PROCESSING
}
