package com.bellerel.dto;

import com.bellerel.dto.workstation.WorkStationDto;

import java.io.Serializable;
import java.util.List;

/**
 * An operation with the workstations it may run on.
 */
public class ResponseOperationDetailDto implements Serializable {

    private List<WorkStationDto> workStationIdList;

    public List<WorkStationDto> getWorkStationIdList() {
        return workStationIdList;
    }
}
