package com.bellerel.desktop.service.barcode;

import com.bellerel.dto.EquipmentDto;

/**
 * Receives the raw text of each serial read, on the port's event thread.
 */
public interface BarcodeEventListener {
    void onBarcodeReceived(String barcode); // This method will be called when a barcode is received

    /** A read of an equipment's own reader, with that equipment. */
    void onEquipmentBarcodeReceived(String barcode, EquipmentDto equipment);
}
