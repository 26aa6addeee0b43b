package com.bellerel.dto;

import java.io.Serializable;

public class StopCauseTypeDto implements Serializable {

    private Integer stopCauseTypeId;
    private String stopCauseTypeCode;
    private String stopCauseTypeName;

    public Integer getStopCauseTypeId() {
        return stopCauseTypeId;
    }

    public String getStopCauseTypeCode() {
        return stopCauseTypeCode;
    }

    public String getStopCauseTypeName() {
        return stopCauseTypeName;
    }
}
