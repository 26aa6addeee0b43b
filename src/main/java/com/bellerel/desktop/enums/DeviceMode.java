package com.bellerel.desktop.enums;

/**
 * Where the panel reads its machine data from: the panel.device setting.
 */
public enum DeviceMode {
    MODBUS,
    IIOT,
    MULTIPLE_IIOT,
    KAFKA,
    OPC,
    MQTT,
    GENERIC;
}
