package com.bellerel.desktop.listener;

/**
 * Receives each command frame a device source sends to a device. Called on the sending thread.
 */
public interface EventObjectListener {

    void handleEvent(ListenerEventObject eventObject);
}
