package com.bellerel.desktop.service.barcode;

/**
 * Receives the raw text of each serial read, on the port's event thread.
 */
public interface BarcodeEventListener {
    void onBarcodeReceived(String barcode); // This method will be called when a barcode is received
}
