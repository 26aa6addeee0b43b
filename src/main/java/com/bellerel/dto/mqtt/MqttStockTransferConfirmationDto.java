/*
 * Carries a confirmation for one stock transfer notification detail: the scanned barcode, batch,
 * location and quantity, read through getters only.
 */
package com.bellerel.dto.mqtt;

import java.io.Serializable;

/**
 * A stock transfer notification confirmation a machine publishes over MQTT.
 */
public class MqttStockTransferConfirmationDto implements Serializable {

    private Integer stockTransferNotificationDetailId;
    private String barcode;
    private String batch;
    private String location;
    /**
     * A primitive double, so a missing quantity reads as 0.0 rather than null.
     */
    private double quantity;

    public Integer getStockTransferNotificationDetailId() {
        return stockTransferNotificationDetailId;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBatch() {
        return batch;
    }

    public String getLocation() {
        return location;
    }

    public double getQuantity() {
        return quantity;
    }
}
