package com.bellerel.enums;

import java.util.Arrays;
import java.util.List;

/**
 * The type of a PLC value in tbl_opc_key_settings.data_type.
 */
public enum DataTypeEnum {
    BOOLEAN,
    INTEGER,
    DOUBLE,
    STRING,
    BYTE_STRING;

    public String getMessage() {
        return name();
    }

    /**
     * The constant whose message is the text, ignoring case and surrounding blanks; null for any
     * other text.
     */
    public static DataTypeEnum fromText(String text) {
        for (DataTypeEnum value : values()) {
            if (text != null && value.getMessage().equalsIgnoreCase(text.trim())) {
                return value;
            }
        }
        return null;
    }

    /**
     * Every value, in declaration order, for the choice of a form.
     */
    public static List<DataTypeEnum> getList() {
        return Arrays.asList(values());
    }
}
