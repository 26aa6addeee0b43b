/*
 * Carries a new-pallet message: the operation, quantity, pallet type and an auto-print flag, all
 * read through getters only.
 */
package com.bellerel.dto.mqtt;

import com.bellerel.enums.PalletType;

import java.io.Serializable;

/**
 * A new-pallet request a machine publishes over MQTT.
 */
public class MqttPalletDto implements Serializable {

    private Integer jobOrderOperationId;
    private Double quantity;
    private PalletType palletType;
    /**
     * A boxed Boolean that may be null as well as true or false.
     */
    private Boolean autoPrint;

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public Double getQuantity() {
        return quantity;
    }

    public PalletType getPalletType() {
        return palletType;
    }

    public Boolean getAutoPrint() {
        return autoPrint;
    }
}
