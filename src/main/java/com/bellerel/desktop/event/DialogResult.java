package com.bellerel.desktop.event;

/**
 * How a modal dialog was left; OK_AND_MAIN also asks the caller to return to the main panel.
 */
public enum DialogResult {
    OK,
    OK_AND_MAIN,
    CANCEL,
    CLOSE
}
