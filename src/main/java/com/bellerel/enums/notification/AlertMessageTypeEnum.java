package com.bellerel.enums.notification;

/**
 * The kind of e-mail alert a NotificationMessageDto asks the backend to send.
 */
public enum AlertMessageTypeEnum {
    ERROR_REPORT,
    JOB_ORDER_COMPLETED,
    CYCLE_TIME_INCREASED
}
