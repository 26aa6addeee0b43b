/*
 * Paged, sortable filter for querying stops. It holds page number and size, sort property and
 * direction, and optional plant, workstation id list, andon flag, and actual start and finish
 * times. All fields are plain properties with no validation.
 */
package com.bellerel.dto.stop;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RequestStopFilterDto implements Serializable {

    /**
     * Primitive page fields read 0 when not sent.
     */
    private int pageNumber;
    private int pageSize;
    private String orderByProperty;
    private String orderByDirection;
    private Integer plantId;
    /**
     * List of workstation ids held by reference. Null and an empty list remain distinct values.
     */
    private List<Integer> workStationIdList;
    /**
     * Boolean wrapper, so null is a separate value from false.
     */
    private Boolean andon;
    /**
     * No check ensures that actualStartTime precedes actualFinishTime. Both are mutable Date
     * objects passed through as is.
     */
    private Date actualStartTime;
    private Date actualFinishTime;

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

    public String getOrderByProperty() {
        return orderByProperty;
    }

    public void setOrderByProperty(String orderByProperty) {
        this.orderByProperty = orderByProperty;
    }

    public String getOrderByDirection() {
        return orderByDirection;
    }

    public void setOrderByDirection(String orderByDirection) {
        this.orderByDirection = orderByDirection;
    }

    public Integer getPlantId() {
        return plantId;
    }

    public void setPlantId(Integer plantId) {
        this.plantId = plantId;
    }

    public List<Integer> getWorkStationIdList() {
        return workStationIdList;
    }

    public void setWorkStationIdList(List<Integer> workStationIdList) {
        this.workStationIdList = workStationIdList;
    }

    public Boolean getAndon() {
        return andon;
    }

    public void setAndon(Boolean andon) {
        this.andon = andon;
    }

    public Date getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(Date actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public Date getActualFinishTime() {
        return actualFinishTime;
    }

    public void setActualFinishTime(Date actualFinishTime) {
        this.actualFinishTime = actualFinishTime;
    }
}
