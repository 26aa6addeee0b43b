/*
 * Holds a stop cause type's id, code, name and group type, each through a plain getter and setter.
 */
package com.bellerel.dto;

import com.bellerel.enums.EmployeeGenericGroupTypeEnum;

import java.io.Serializable;

public class StopCauseTypeDto implements Serializable {

    private Integer stopCauseTypeId;
    private String stopCauseTypeCode;
    private String stopCauseTypeName;
    /**
     * The group is typed by EmployeeGenericGroupTypeEnum, so only that enum's constants or null
     * can be stored.
     */
    private EmployeeGenericGroupTypeEnum groupType;

    public Integer getStopCauseTypeId() {
        return stopCauseTypeId;
    }

    public void setStopCauseTypeId(Integer stopCauseTypeId) {
        this.stopCauseTypeId = stopCauseTypeId;
    }

    public String getStopCauseTypeCode() {
        return stopCauseTypeCode;
    }

    public void setStopCauseTypeCode(String stopCauseTypeCode) {
        this.stopCauseTypeCode = stopCauseTypeCode;
    }

    public String getStopCauseTypeName() {
        return stopCauseTypeName;
    }

    public void setStopCauseTypeName(String stopCauseTypeName) {
        this.stopCauseTypeName = stopCauseTypeName;
    }

    public EmployeeGenericGroupTypeEnum getGroupType() {
        return groupType;
    }

    public void setGroupType(EmployeeGenericGroupTypeEnum groupType) {
        this.groupType = groupType;
    }
}
