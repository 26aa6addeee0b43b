/*
 * Builds a JSON string from an OPC key setting and a raw value, and prints the result for one
 * sample payload. main fills an OpcKeySettingDto, wraps sample text in a protobuf ByteString and
 * passes both to buildJsonPayload. buildJsonPayload first sends the value through normalizeValue,
 * which turns byte arrays and ByteString values into UTF-8 text. It then copies the setting's
 * fields and a local timestamp into a map that Jackson serializes.
 */
package com.bellerel.desktop.bridge;

import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class CustomPayloadProcessorTest {
    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static void main(String[] args) {
        // Simulate the payload data
        OpcKeySettingDto dto = new OpcKeySettingDto();
        dto.setMsfKey(PLCDataTypeEnum.PRODUCED_GOOD_QUANTITY);
        dto.setDataType(DataTypeEnum.BYTE_STRING);
        dto.setWorkstationId(3);
        dto.setPanelId(4);
        dto.setEquipmentId(5);

        // Simulate ByteString value
        ByteString byteString = ByteString.copyFrom("Test123/456", StandardCharsets.UTF_8);

        // Call buildJsonPayload and print the output
        String json = buildJsonPayload(dto, byteString);
        System.out.println("Generated JSON:");
        System.out.println(json);
    }

    /**
     * Because the fields go into a HashMap, the order of keys in the JSON text is not fixed. Any
     * exception during mapping or serialization is logged to stderr, and the plain string form of
     * the unconverted value is returned instead of JSON.
     */
    public static String buildJsonPayload(OpcKeySettingDto opcKeySetting, Object value) {
        try {
            Map<String, Object> payload = new HashMap<>();
            // Normalizing first means a ByteString holding "Test123/456" is written as the JSON
            // string "Test123/456" rather than as a serialized object.
            Object finalValue = normalizeValue(value);

            payload.put("msfKey", opcKeySetting.getMsfKey());
            payload.put("value", finalValue);
            payload.put("dataType", opcKeySetting.getDataType());
            payload.put("workstationId", opcKeySetting.getWorkstationId());
            payload.put("panelId", opcKeySetting.getPanelId());
            payload.put("equipmentId", opcKeySetting.getEquipmentId());
            // ISO_LOCAL_DATE_TIME carries no zone or offset, so the timestamp is the machine's
            // local wall-clock time.
            payload.put("timestamp", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));

            return objectMapper.writeValueAsString(payload);

        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            return String.valueOf(value); // fallback to original string
        }
    }

    /**
     * Returns text for binary input and returns every other value, including null, unchanged.
     */
    private static Object normalizeValue(Object value) {
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }

        // Matching is by a substring of the runtime class's simple name, so the class does not
        // need to be compiled in. Any subclass whose simple name contains "ByteString" also
        // qualifies.
        if (value != null && value.getClass().getSimpleName().contains("ByteString")) {
            try {
                // Calls toByteArray reflectively and decodes the bytes as UTF-8.
                byte[] byteArray = (byte[]) value.getClass().getMethod("toByteArray").invoke(value);
                return new String(byteArray, StandardCharsets.UTF_8);
            } catch (Exception e) {
                System.err.println("Failed to convert ByteString: " + e.getMessage());
                return value.toString(); // fallback if reflection fails
            }
        }

        return value;
    }
}
