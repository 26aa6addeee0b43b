/*
 * Lists the kinds of panel message; getMessage returns each constant's own name, so the text it
 * gives matches the constant exactly, and renaming a constant changes that text.
 */
package com.bellerel.dto.panel.communication;

/**
 * What a {@link PanelCommunicationDto} asks its target panel to do (or tells it happened).
 */
public enum PanelCommunicationMessageType {
    LOAD_JOB,
    END_SETUP,
    END_JOB,
    LOGIN_USER,
    LOGOUT_USER,
    UPDATE_JOB_ORDER_QUANTITY_IN_PANEL,
    LOAD_JOB_FOR_CONTINUES_LINES,
    END_JOB_FOR_CONTINUES_LINES,
    UPDATE_STATUS_FOR_LOAD_JOB_ORDER,
    UPDATE_STATUS_FOR_END_JOB_ORDER,
    STOP_ADDED,
    STOP_REMOVED,
    STOP_CREATED_NOTIFICATION,
    ADD_MANUEL_NEW_STOP,
    END_MANUEL_NEW_STOP,
    STK_TRS_NOTIFICATION_DETAIL_CONFIRMED,
    PANEL_SETTING_ITEM,
    PANEL_SETTING_ITEM_VALUE,
    PANEL_UPDATE,
    RESTART_PANEL,
    RESTART_APPLICATION,
    START_RUSTDESK;

    /**
     * Same as name(), so it never returns null.
     */
    public String getMessage() {
        return name();
    }
}
