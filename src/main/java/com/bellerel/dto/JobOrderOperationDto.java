package com.bellerel.dto;

import com.bellerel.dto.workstation.WorkStationDto;

import java.io.Serializable;

/**
 * A job order operation as the backend details it.
 */
public class JobOrderOperationDto implements Serializable {

    private Integer workStationId;
    private WorkStationDto workStation;

    public Integer getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(Integer workStationId) {
        this.workStationId = workStationId;
    }

    public WorkStationDto getWorkStation() {
        return workStation;
    }

    public void setWorkStation(WorkStationDto workStation) {
        this.workStation = workStation;
    }
}
