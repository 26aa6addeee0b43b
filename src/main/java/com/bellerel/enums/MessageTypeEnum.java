package com.bellerel.enums;

/**
 * The kinds of messages the panel sends to the panels of a continuous line and records in its
 * message log.
 */
public enum MessageTypeEnum {
    LOAD_JOB_FOR_CONTINUES_LINES,
    END_JOB_FOR_CONTINUES_LINES;

    /**
     * The value whose name is the text (a panel message type's message); null for a text no value
     * has.
     */
    public static MessageTypeEnum fromText(String text) {
        for (MessageTypeEnum value : values()) {
            if (value.name().equals(text)) {
                return value;
            }
        }
        return null;
    }
}
