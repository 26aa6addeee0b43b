/*
 * Carries paging, as an int page number and size, plus three optional ids that narrow an equipment
 * list query; each field has a plain getter and setter.
 */
package com.bellerel.dto;

import java.io.Serializable;

public class RequestEquipmentFilterDto implements Serializable {

    private int pageNumber;
    private int pageSize;
    /**
     * Plant, panel and workstation ids are nullable, so each can be left out, while the page
     * number and size default to 0 when unset.
     */
    private Integer plantId;
    private Integer panelId;
    private Integer workstationId;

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

    public Integer getPanelId() {
        return panelId;
    }

    public void setPanelId(Integer panelId) {
        this.panelId = panelId;
    }

    public Integer getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(Integer workstationId) {
        this.workstationId = workstationId;
    }
}
