/*
 * Holds paging values and an optional plant id for an equipment operation query; page fields read
 * 0 when unset and plantId, an Integer, reads null.
 */
package com.bellerel.dto.equipment.operation;

import java.io.Serializable;

public class RequestEquipmentOperationFilterDto implements Serializable {

    private int pageNumber;
    private int pageSize;
    private Integer plantId;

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
}
