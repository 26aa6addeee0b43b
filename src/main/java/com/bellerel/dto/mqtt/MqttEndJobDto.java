/*
 * Carries an end-job message: the workstation id, operation id, produced cycle quantity, and
 * whether to end the current job order. All fields are read through getters only.
 */
package com.bellerel.dto.mqtt;

import java.io.Serializable;

/**
 * An end-job request a machine publishes over MQTT.
 */
public class MqttEndJobDto implements Serializable {

    private Integer wsId;
    private Integer jobOrderOperationId;
    private Integer producedCycleQuantity;
    /**
     * A boxed Boolean, so it may be null. Unboxing it while it is null throws
     * NullPointerException.
     */
    private Boolean endCurrentJobOrder;

    public Integer getWsId() {
        return wsId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public Integer getProducedCycleQuantity() {
        return producedCycleQuantity;
    }

    public Boolean getEndCurrentJobOrder() {
        return endCurrentJobOrder;
    }
}
