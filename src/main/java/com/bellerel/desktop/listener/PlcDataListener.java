package com.bellerel.desktop.listener;

/**
 * Receives what the device sources hand on: IO datagrams from the IIoT devices and PLC values from
 * the OPC UA, Modbus and MQTT readers. Called on the source's reading thread.
 */
public interface PlcDataListener {

    void onPlcDataEvent(PlcDataEvent event);
}
