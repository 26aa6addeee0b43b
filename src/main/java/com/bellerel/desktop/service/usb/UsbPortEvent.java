/*
 * An immutable value that both USB monitors hand to each JobOrderEventHandler; the Linux monitor
 * puts a full /dev path in portName, the Windows one the name as the serial port list gives it.
 */
package com.bellerel.desktop.service.usb;

/**
 * A serial port (USB adapter or reader) that appeared or went away.
 */
public class UsbPortEvent {

    public enum EventType {
        CONNECTED,
        DISCONNECTED
    }

    private final String portName;
    private final EventType eventType;

    public UsbPortEvent(String portName, EventType eventType) {
        this.portName = portName;
        this.eventType = eventType;
    }

    public String getPortName() {
        return portName;
    }

    public EventType getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "UsbPortEvent{" + portName + " " + eventType + "}";
    }
}
