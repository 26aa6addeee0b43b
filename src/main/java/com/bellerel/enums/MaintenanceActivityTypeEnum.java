package com.bellerel.enums;

import java.util.Arrays;
import java.util.List;

/**
 * The activity type of a maintenance operation.
 */
public enum MaintenanceActivityTypeEnum {
    INSPECTION;

    /**
     * The text a form shows for the value and reads back with {@link #fromText(String)}.
     */
    public String getName() {
        return name();
    }

    /**
     * Every activity type, in declaration order, for the activity choice of a form.
     */
    public static List<MaintenanceActivityTypeEnum> getList() {
        return Arrays.asList(values());
    }

    /**
     * The value whose name is the text; null for a text no value has.
     */
    public static MaintenanceActivityTypeEnum fromText(String text) {
        for (MaintenanceActivityTypeEnum value : values()) {
            if (value.getName().equals(text)) {
                return value;
            }
        }
        return null;
    }
}
