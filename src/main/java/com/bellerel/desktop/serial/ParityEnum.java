package com.bellerel.desktop.serial;

import jssc.SerialPort;

/**
 * Parity of a serial line, with its jssc code.
 */
public enum ParityEnum {
    None(SerialPort.PARITY_NONE);

    private final int parityCode;

    ParityEnum(int parityCode) {
        this.parityCode = parityCode;
    }

    public int getParityCode() {
        return parityCode;
    }
}
