package com.bellerel.dto.mqtt;

import java.io.Serializable;

/**
 * A load-job request a machine publishes over MQTT: the operation to load, else the material
 * (and batch) to find a job for, on the given workstation.
 */
public class MqttLoadJobDto implements Serializable {

    private Integer wsId;
    private Integer jobOrderOperationId;
    private String materialCode;
    private String batch;

    public Integer getWsId() {
        return wsId;
    }

    public Integer getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public String getBatch() {
        return batch;
    }
}
