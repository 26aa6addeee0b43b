package com.bellerel.enums;

/**
 * Which neighbouring operations feed an operation: the previous ones, the next ones or both.
 */
public enum JobOrderOperationFeedDirectionEnum {
    FORWARD,
    BACKWARD,
    BOTH;
}
