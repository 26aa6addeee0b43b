package com.bellerel.desktop.model;

import com.bellerel.desktop.plc.dto.PlcStreamMessage;
import com.bellerel.enums.PLCDataTypeEnum;

import java.nio.charset.StandardCharsets;

/**
 * Puts a value read from a PLC into a stream message under its panel key, in the form the panel
 * works with: whole numbers of any width (signed or OPC UA unsigned) as Long, other numbers as
 * Double, bytes as UTF-8 text; booleans, text and anything else as they are.
 */
public final class PlcValueMapper {

    private PlcValueMapper() {
    }

    /**
     * A null type or value leaves the message as it is.
     */
    public static void mapValue(PlcStreamMessage message, PLCDataTypeEnum type, Object value, Integer equipmentId, Integer variableId) {
        if (message == null || type == null || value == null) {
            return;
        }
        message.putValue(type, new PlcStreamMessage.Value(normalize(value), equipmentId, variableId));
    }

    static Object normalize(Object value) {
        if (value instanceof Float || value instanceof Double || value instanceof java.math.BigDecimal) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value;
    }
}
