package com.bellerel.dto.operation;

import com.bellerel.dto.plant.PlantDto;

import java.io.Serializable;

/**
 * The operation (routing step) a job order operation performs, with its plant.
 */
public class OperationDto implements Serializable {

    private int operationId;
    private String operationName;
    private PlantDto plant;

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public String getOperationName() {
        return operationName;
    }

    public PlantDto getPlant() {
        return plant;
    }

    /** The operation's number, as the job order details show it. */
    @Override
    public String toString() {
        return String.valueOf(operationId);
    }
}
