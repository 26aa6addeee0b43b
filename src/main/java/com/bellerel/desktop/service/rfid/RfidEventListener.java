package com.bellerel.desktop.service.rfid;

import com.bellerel.dto.EquipmentDto;

/**
 * Receives the card ids an RFID reader reads, on the reader's event thread.
 */
public interface RfidEventListener {

    /**
     * A card read by the panel's own reader.
     */
    void onRfidRead(String rfid);

    /**
     * A card read by the reader of an equipment.
     */
    void onEquipmentRfidRead(String rfid, EquipmentDto equipmentDto);
}
