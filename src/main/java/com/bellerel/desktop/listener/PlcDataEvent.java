package com.bellerel.desktop.listener;

import com.bellerel.desktop.device.datagram.IoDatagram;

import java.util.Date;
import java.util.EventObject;

/**
 * One piece of data received for a workstation: the decoded IO datagram of an IIoT device, or a
 * set of PLC values (then without a datagram), with the received message as text.
 */
public class PlcDataEvent extends EventObject {

    private final int deviceId;
    private final Date date;
    private final String fReceivedMessage;
    private final IoDatagram fPDatagram;

    public PlcDataEvent(Object source, int deviceId, Date date, String receivedMessage, IoDatagram datagram) {
        super(source);
        this.deviceId = deviceId;
        this.date = date;
        this.fReceivedMessage = receivedMessage;
        this.fPDatagram = datagram;
    }

    /**
     * The workstation id the data belongs to.
     */
    public int getDeviceId() {
        return deviceId;
    }

    public Date getDate() {
        return date;
    }

    public String getfReceivedMessage() {
        return fReceivedMessage;
    }

    /**
     * The decoded datagram; null for PLC values.
     */
    public IoDatagram getfPDatagram() {
        return fPDatagram;
    }

    @Override
    public String toString() {
        return "PlcDataEvent{deviceId=" + deviceId + ", date=" + date + ", message=" + fReceivedMessage + "}";
    }
}
