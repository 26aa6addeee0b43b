package com.bellerel.enums;

/**
 * Type of a maintenance notification.
 */
public enum MaintenanceOrderNotificationTypeEnum {
    MAINTENANCE_REQUEST;

    /**
     * The text shown in the type combo; it is the constant name, so valueOf turns a selected text
     * back into the constant.
     */
    public String getMessage() {
        return name();
    }
}
