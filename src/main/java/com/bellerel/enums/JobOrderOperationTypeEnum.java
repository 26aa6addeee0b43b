package com.bellerel.enums;

/**
 * The type of a job order operation.
 */
public enum JobOrderOperationTypeEnum {
    NORMAL,
    REWORK;
}
