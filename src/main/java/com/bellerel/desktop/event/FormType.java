package com.bellerel.desktop.event;

/**
 * The panels a ChangeFormEvent can ask the main window to show; BACK returns to the home panel.
 */
public enum FormType {
    BACK,
    BACK_TO_MAIN_SETUP,
    BACK_TO_DCD_SETTING,
    LOAD_JOB_FORM,
    JOB_ORDER_DETAIL,
    SWITCH_OPERATION,
    NEW_PALLET,
    PALLET_LIST,
    SCRAP_CAUSE,
    REWORK_CAUSE,
    SCRAP_REWORK_LIST,
    STOP_CAUSE,
    EMPLOYEE_STOP_CAUSE,
    STOCK_TRANSFER,
    MAINTENANCE,
    MAINTENANCE_DETAIL,
    SIMULATION,
    THEMES,
    PANEL_MAIN_SETUP,
    PANEL_DCD_SETTING,
    PANEL_PAT_SETTINGS,
    PANEL_NEW_IO_SETTINGS,
    ANALOG_SETTING,
    EQUIPMENT_CHART_SETTINGS,
    ENERGY_MONITORING
}
