package com.bellerel.enums;

/**
 * State of a stock transfer notification: requested, completed (confirmed) or canceled.
 */
public enum GoodsMovementNotificationStatusEnum {
    REQUESTED,
    COMPLETED,
    CANCELED;

    /**
     * The text callers show and compare; it is the constant name.
     */
    public String getMessage() {
        return name();
    }
}
