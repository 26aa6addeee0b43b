package com.bellerel.enums;

/**
 * The sender of an MQTT message.
 */
public enum MqttSourceTypeEnum {
    DESKTOP;
}
