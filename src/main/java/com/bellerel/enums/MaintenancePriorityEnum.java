package com.bellerel.enums;

/**
 * Priority of a maintenance notification.
 */
public enum MaintenancePriorityEnum {
    MEDIUM;

    /**
     * The text shown in the priority combo.
     */
    public String getMessage() {
        return name();
    }

    /**
     * Matches a text shown by getMessage, ignoring case and surrounding blanks; anything else
     * gives MEDIUM.
     */
    public static MaintenancePriorityEnum fromText(String text) {
        for (MaintenancePriorityEnum priority : values()) {
            if (priority.getMessage().equalsIgnoreCase(text == null ? "" : text.trim())) {
                return priority;
            }
        }
        return MEDIUM;
    }
}
