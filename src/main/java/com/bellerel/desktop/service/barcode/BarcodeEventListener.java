package com.bellerel.desktop.service.barcode;

import com.bellerel.dto.EquipmentDto;

/**
 * Receives the raw text of each serial read: a panel reader's on the Swing event thread, an
 * equipment reader's on the port's event thread.
 */
public interface BarcodeEventListener {
    void onBarcodeReceived(String barcode); // This method will be called when a barcode is received

    /** A read of an equipment's own reader, with that equipment. */
    void onEquipmentBarcodeReceived(String barcode, EquipmentDto equipment);
}
