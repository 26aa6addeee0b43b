/*
 * Holds paging values and optional plant, work center, workstation, employee and type filters for
 * a scrap type list query, each passed through a plain getter and setter.
 */
package com.bellerel.dto.scraptype;

import java.io.Serializable;

public class RequestScrapTypeFilterDto implements Serializable {

    /**
     * Primitive paging ints default to 0 when not set.
     */
    private int pageNumber;
    private int pageSize;
    private Integer plantId;
    private Integer workCenterId;
    /**
     * The accessors keep the field's spelling, so the bean property is workStatationId.
     */
    private Integer workStatationId;
    /**
     * The employee is given by number as text, not by an Integer id.
     */
    private String employeeNo;
    /**
     * Boolean here, so either type filter may be null, while ResponseScrapTypeDto holds the same
     * two flags as primitive booleans.
     */
    private Boolean typeScrap;
    private Boolean typeRework;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public Integer getWorkCenterId() {
        return workCenterId;
    }

    public void setWorkCenterId(Integer workCenterId) {
        this.workCenterId = workCenterId;
    }

    public Integer getWorkStatationId() {
        return workStatationId;
    }

    public void setWorkStatationId(Integer workStatationId) {
        this.workStatationId = workStatationId;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public Boolean getTypeScrap() {
        return typeScrap;
    }

    public void setTypeScrap(Boolean typeScrap) {
        this.typeScrap = typeScrap;
    }

    public Boolean getTypeRework() {
        return typeRework;
    }

    public void setTypeRework(Boolean typeRework) {
        this.typeRework = typeRework;
    }
}
