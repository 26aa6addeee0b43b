package com.bellerel.desktop.events;

/**
 * Implemented by the main window, which swaps the shown panel for the one the event names.
 */
public interface ChangeFormEventListener {

    void onChangeForm(ChangeFormEvent event);
}
