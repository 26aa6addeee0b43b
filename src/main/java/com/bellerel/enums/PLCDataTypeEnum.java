package com.bellerel.enums;

import java.util.Arrays;
import java.util.List;

/**
 * The panel key a PLC value feeds (tbl_opc_key_settings.msf_key).
 */
public enum PLCDataTypeEnum {
    PRINT_PALLET,
    PRODUCED_GOOD_QUANTITY,
    LOAD_JOB_BY_REFERENCE,
    CONFIRM_STOCK_TRANSFER;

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

    /**
     * Every value, in declaration order, for the choice of a form.
     */
    public static List<PLCDataTypeEnum> getList() {
        return Arrays.asList(values());
    }
}
