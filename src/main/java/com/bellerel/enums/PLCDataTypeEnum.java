package com.bellerel.enums;

/**
 * The panel key a PLC value feeds (tbl_opc_key_settings.msf_key).
 */
public enum PLCDataTypeEnum {
    PRINT_PALLET;

    public String getMessage() {
        return name();
    }

    /**
     * The constant whose message is the text, ignoring case and surrounding blanks; null for any
     * other text.
     */
    public static PLCDataTypeEnum fromText(String text) {
        for (PLCDataTypeEnum value : values()) {
            if (text != null && value.getMessage().equalsIgnoreCase(text.trim())) {
                return value;
            }
        }
        return null;
    }
}
