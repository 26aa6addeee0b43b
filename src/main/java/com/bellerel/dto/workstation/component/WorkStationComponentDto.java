package com.bellerel.dto.workstation.component;

/**
 * A component mounted on a workstation.
 */
public class WorkStationComponentDto {

    private String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
