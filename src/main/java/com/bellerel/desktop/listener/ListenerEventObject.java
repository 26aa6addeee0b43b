package com.bellerel.desktop.listener;

import java.util.EventObject;

/**
 * One command frame sent to a device: the workstation it went to, the command's name and the
 * bytes on the wire, or a text value where the command is text.
 */
public class ListenerEventObject extends EventObject {

    private final int deviceId;
    private final String header;
    private final String value;
    private final byte[] fTransmittedBytes;

    public ListenerEventObject(Object source, int deviceId, String header, String value, byte[] transmittedBytes) {
        super(source);
        this.deviceId = deviceId;
        this.header = header;
        this.value = value;
        this.fTransmittedBytes = transmittedBytes;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getHeader() {
        return header;
    }

    public String getValue() {
        return value;
    }

    public byte[] getfTransmittedBytes() {
        return fTransmittedBytes;
    }
}
