package com.bellerel.desktop.event;

/**
 * The property names AppContext fires to its button listeners: which buttons of the job screens are shown; the new value is a Boolean.
 */
public enum ButtonEvent {
    SHOW_BTN_LOAD_JOB,
    SHOW_BTN_PALETTE,
    SHOW_BTN_REWORK,
    SHOW_BTN_SCRAP,
    SHOW_BTN_STOP_REASON;
}
