package com.bellerel.enums.notification;

/**
 * Placeholders of the backend's alert mail templates; a NotificationMessageDto maps each to its
 * value.
 */
public enum MailTemplateKeyEnum {
    CONTENT("{content}"),
    WORKSTATION_NAME("{workstationName}"),
    PLANNED_QUANTITY("{plannedQuantity}"),
    ACTUAL_QUANTITY("{actualQuantity}");

    public final String template;

    MailTemplateKeyEnum(String template) {
        this.template = template;
    }
}
