/*
 * Carries paging, an optional plant id and two optional flags for a warehouse list query, each
 * through a plain getter and setter.
 */
package com.bellerel.dto;

import java.io.Serializable;

public class RequestWareHouseFilterDto implements Serializable {

    private int pageNumber;
    private int pageSize;
    private Integer plantId;
    /**
     * The Boolean wrappers give three states: true, false, or null when the flag is left unset.
     */
    private Boolean scrap;
    private Boolean rework;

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

    public Boolean getScrap() {
        return scrap;
    }

    public void setScrap(Boolean scrap) {
        this.scrap = scrap;
    }

    public Boolean getRework() {
        return rework;
    }

    public void setRework(Boolean rework) {
        this.rework = rework;
    }
}
