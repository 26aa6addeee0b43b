package com.bellerel.desktop.event;

/**
 * What a scrap/rework form is opened for.
 */
public enum FormMode {
    ADD,
    UPDATE,
    SET_SCRAP;
}
