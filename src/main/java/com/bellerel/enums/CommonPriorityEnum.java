package com.bellerel.enums;

/**
 * Priority of an integration production order. The backend sends the constants; no caller names
 * one yet.
 */
public enum CommonPriorityEnum {
}
