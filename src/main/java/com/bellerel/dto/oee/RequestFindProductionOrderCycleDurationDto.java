/*
 * Holds a plant id, a batch text and a trace number as one Serializable request object; all three
 * are boxed or reference types, so each stays null until its setter is called.
 */
package com.bellerel.dto.oee;

import java.io.Serializable;

public class RequestFindProductionOrderCycleDurationDto implements Serializable {

    private Integer plantId;
    private String batch;
    private Integer traceNumber;

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public Integer getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(Integer traceNumber) {
        this.traceNumber = traceNumber;
    }
}
