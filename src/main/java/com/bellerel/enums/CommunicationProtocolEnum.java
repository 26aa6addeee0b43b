package com.bellerel.enums;

/**
 * How a device talks to the panel (tbl_workstations.iot_com_src).
 */
public enum CommunicationProtocolEnum {
    SERIAL;

    public String getMessage() {
        return name();
    }

    /**
     * The constant whose message is the text, ignoring case and surrounding blanks; null for any
     * other text.
     */
    public static CommunicationProtocolEnum fromText(String text) {
        for (CommunicationProtocolEnum value : values()) {
            if (text != null && value.getMessage().equalsIgnoreCase(text.trim())) {
                return value;
            }
        }
        return null;
    }
}
