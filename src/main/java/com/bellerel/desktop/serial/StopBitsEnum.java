package com.bellerel.desktop.serial;

import jssc.SerialPort;

/**
 * Stop bits of a serial line, with their jssc code.
 */
public enum StopBitsEnum {
    One(SerialPort.STOPBITS_1);

    private final int stopBitsCode;

    StopBitsEnum(int stopBitsCode) {
        this.stopBitsCode = stopBitsCode;
    }

    public int getStopBitsCode() {
        return stopBitsCode;
    }
}
