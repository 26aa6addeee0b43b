package com.bellerel.dto.operation;

import com.bellerel.dto.plant.PlantDto;

import java.io.Serializable;

/**
 * The operation (routing step) a job order operation performs, with its plant.
 */
public class OperationDto implements Serializable {

    private String operationName;
    private PlantDto plant;

    public String getOperationName() {
        return operationName;
    }

    public PlantDto getPlant() {
        return plant;
    }
}
