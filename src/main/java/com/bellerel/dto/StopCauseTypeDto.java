package com.bellerel.dto;

import com.bellerel.enums.EmployeeGenericGroupTypeEnum;

import java.io.Serializable;

public class StopCauseTypeDto implements Serializable {

    private Integer stopCauseTypeId;
    private String stopCauseTypeCode;
    private String stopCauseTypeName;
    private EmployeeGenericGroupTypeEnum groupType;

    public Integer getStopCauseTypeId() {
        return stopCauseTypeId;
    }

    public String getStopCauseTypeCode() {
        return stopCauseTypeCode;
    }

    public String getStopCauseTypeName() {
        return stopCauseTypeName;
    }

    public EmployeeGenericGroupTypeEnum getGroupType() {
        return groupType;
    }
}
