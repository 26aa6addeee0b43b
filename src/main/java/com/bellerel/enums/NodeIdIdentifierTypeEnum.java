package com.bellerel.enums;

import java.util.Arrays;
import java.util.List;

/**
 * The identifier type of an OPC UA node id (tbl_opc_key_settings.identifier_type).
 */
public enum NodeIdIdentifierTypeEnum {
    NUMERIC,
    STRING,
    GUID,
    OPAQUE;

    public String getMessage() {
        return name();
    }

    /**
     * The constant whose message is the text, ignoring case and surrounding blanks; null for any
     * other text.
     */
    public static NodeIdIdentifierTypeEnum fromText(String text) {
        for (NodeIdIdentifierTypeEnum value : values()) {
            if (text != null && value.getMessage().equalsIgnoreCase(text.trim())) {
                return value;
            }
        }
        return null;
    }

    /**
     * Every value, in declaration order, for the choice of a form.
     */
    public static List<NodeIdIdentifierTypeEnum> getList() {
        return Arrays.asList(values());
    }
}
